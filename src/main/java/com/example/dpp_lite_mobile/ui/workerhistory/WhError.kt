/*
 * Error categories used by the daily, monthly and detail sections of the dashboard state.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

enum class WhError {
    Forbidden,
    InvalidRequest,
    NotFound,
    Network,
    Unknown,
}
