package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;

/**
 * The report form's presenter.
 */
interface ReportContract extends ElementContracts.LifecycleListener<ReportModel> {
}
