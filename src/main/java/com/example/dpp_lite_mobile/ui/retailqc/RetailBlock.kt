/*
 * Lists six blocking cases as plain constants, with no data or behavior attached to any of them.
 */
package com.example.dpp_lite_mobile.ui.retailqc

enum class RetailBlock {
    WrongShop,

    NotShipped,

    ItemNotFound,

    InvalidQr,

    NetworkError,

    UnknownError,
}
