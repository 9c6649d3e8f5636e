/*
 * Lists the kinds of attendance failure: state conflicts, missing reason, bad range, network,
 * unknown.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAttendanceError {
    AlreadyClockedIn,
    NotClockedIn,
    AlreadyPaused,
    NotPaused,
    ReasonRequired,
    InvalidRange,
    Network,
    Unknown,
}
