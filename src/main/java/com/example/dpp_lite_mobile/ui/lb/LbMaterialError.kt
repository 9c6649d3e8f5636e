/*
 * Enumerates failure kinds for material request handling.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbMaterialError {
    NotFound, InvalidStatus, EmptyItems, InvalidAmount, MaterialGone, Validation,
    Network, Unknown,
    InsufficientStock,
}
