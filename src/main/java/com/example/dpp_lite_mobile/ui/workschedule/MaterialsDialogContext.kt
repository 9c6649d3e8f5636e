package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.JobMaterialsDto

/** 物料對話框狀態：工單標籤、載入中、錯誤、數量與物料資料 */
data class MaterialsDialogContext(
    val jobId: String,
    val loading: Boolean,
    val loadFailed: Boolean,
    val requiredQuantity: Int = 0,
    val materials: JobMaterialsDto = JobMaterialsDto(),
)
