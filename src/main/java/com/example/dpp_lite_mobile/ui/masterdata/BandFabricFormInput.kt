/*
 * Holds the form's raw text as typed; submitForm trims, parses and validates the numbers and the
 * date.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class BandFabricFormInput(
    val identifier: String = "",
    val name: String = "",
    val composition: String = "",
    val color: String = "",
    val widthM: String = "",
    val meters: String = "",
    val initialStockInDate: String = ""
)
