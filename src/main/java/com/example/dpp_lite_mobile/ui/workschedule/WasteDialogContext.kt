package com.example.dpp_lite_mobile.ui.workschedule

/** 報廢對話框狀態：工單、標籤、載入中、錯誤與編輯列 */
data class WasteDialogContext(
    val jobId: String,
    val jobLabel: String,
    val bomLoading: Boolean,
    val bomFailed: Boolean,
    val rows: List<WasteEditRow> = emptyList(),
    val addedRows: List<WasteEditRow> = emptyList(),
)
