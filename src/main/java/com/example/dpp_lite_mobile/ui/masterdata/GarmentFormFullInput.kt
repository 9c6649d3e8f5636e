/*
 * Holds one garment's form values for a single size, with weight as text, and textiles,
 * components, band fabrics and tasks as lists under one tasks currency.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class GarmentFormFullInput(
    val identifier: String,
    val nickname: String,
    val color: String,
    val size: String,
    val productWeightKg: String,
    val imageFileIds: List<String>,
    val textiles: List<TextileUsageInput>,
    val components: List<ComponentUsageInput>,
    val bandFabricComponents: List<BandFabricUsageInput>,
    val tasksCurrency: String,
    val tasks: List<TaskInput>
)
