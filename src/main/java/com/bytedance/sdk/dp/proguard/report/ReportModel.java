package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;

/**
 * The report form as its presenter sees it.
 */
interface ReportModel extends ElementContracts.ContextProvider {
}
