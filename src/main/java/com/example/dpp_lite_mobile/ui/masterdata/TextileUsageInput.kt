package com.example.dpp_lite_mobile.ui.masterdata

/**
 * Form input for using a textile: which textile, how much and in which unit.
 */
data class TextileUsageInput(
    val textileId: String,
    val quantity: String,
    val unit: String = "yard",
)
