/*
 * Failure kinds that the view model stores as load or action errors.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbShippingError {
    NotFound, Validation, RowQty, BoxIdsMismatch, BatchGone, Network, Unknown,
}
