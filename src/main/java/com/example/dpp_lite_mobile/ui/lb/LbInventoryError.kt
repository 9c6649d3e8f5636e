/*
 * Six fixed error cases with no payload and no behavior of their own.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbInventoryError {
    Network,
    Forbidden,
    NotFound,
    IdTaken,
    Validation,
    Unknown
}
