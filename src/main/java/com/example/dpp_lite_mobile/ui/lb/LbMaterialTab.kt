package com.example.dpp_lite_mobile.ui.lb

/**
 * Status tabs. Each maps to one `status` value.
 */
enum class LbMaterialTab(val status: String) {
    /**
     * Renaming an entry leaves its `status` string unchanged.
     */
    Requested("requested"),
    Delivered("delivered"),
    Canceled("canceled")
}
