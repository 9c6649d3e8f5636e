package com.example.dpp_lite_mobile.ui.masterdata

//Input model for a bulk garment with per-size entries.
data class GarmentBulkInput(
    val baseIdentifier: String,
    val nickname: String,
    val color: String,
    val imageFileIds: List<String>,
    val tasksCurrency: String,
    val tasks: List<TaskInput>,
    val entries: List<GarmentBulkSizeInput>
)
