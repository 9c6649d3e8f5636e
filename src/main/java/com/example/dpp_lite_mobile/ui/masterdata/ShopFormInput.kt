package com.example.dpp_lite_mobile.ui.masterdata

/** Input dialog form: name + address + phone. */
data class ShopFormInput(
    val name: String = "",
    val address: String = "",
    val phone: String = "",
)
