package com.example.dpp_lite_mobile.ui.masterdata

// Input shape for the create/edit form. `watts` and `liters` are kept as
// raw strings.
data class EquipmentFormInput(
    val modelName: String = "",
    val nickname: String = "",
    val watts: String = "",
    val liters: String = ""
)
