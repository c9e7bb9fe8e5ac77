/*
 * Declares no members; all behaviour is inherited from AttachablePresenter over ReportModel.
 */
package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.sdk.dp.proguard.base.AttachablePresenter;

class DislikeReportModel extends AttachablePresenter<ReportModel> implements ReportContract {
}
