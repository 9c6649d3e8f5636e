/*
 * Error kinds that LbAwFormUiState reports through its loadError and submitError fields.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAwError {
    NotFound,
    Forbidden,
    NotSubmitted,
    AlreadyConfirmed,
    EmptyItems,
    InvalidQuantity,
    ScheduleGone,
    BatchGone,
    UserGone,
    TaskGone,
    Validation,
    Network,
    Unknown,
    NoGroup
}
