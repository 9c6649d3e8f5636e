/*
 * Keeps a task form's field values as unparsed strings, with defaults that give an empty form
 * priced in USD.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class TaskFormInput(
    val name: String = "",
    val unitPrice: String = "",
    val currency: String = "USD",
    val runsQc: Boolean = false,
    val electricityWatts: String = "",
    val waterLiters: String = "",
    val masterEquipmentId: String? = null,
)
