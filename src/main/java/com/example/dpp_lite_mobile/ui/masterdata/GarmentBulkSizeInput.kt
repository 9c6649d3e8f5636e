package com.example.dpp_lite_mobile.ui.masterdata

//Per-size entry of a bulk garment input.
data class GarmentBulkSizeInput(
    val size: String,
    val productWeightKg: String,
    val textiles: List<TextileUsageInput>,
    val components: List<ComponentUsageInput>
)
