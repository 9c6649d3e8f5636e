/*
 * Pairs a component id with a quantity kept as unparsed text.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class ComponentUsageInput(
    val componentId: String,
    val quantity: String,
)
