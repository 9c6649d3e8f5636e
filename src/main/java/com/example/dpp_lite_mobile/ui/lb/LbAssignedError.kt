/*
 * Lists the failure kinds, including Network and a catch-all Unknown.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAssignedError {
    NotFound,
    Forbidden,
    NotTracked,
    AlreadyCompleted,
    NotCompleted,
    Network,
    Unknown,
}
