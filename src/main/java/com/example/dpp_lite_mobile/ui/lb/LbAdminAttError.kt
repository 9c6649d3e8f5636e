/*
 * Error kinds the admin attendance state stores for loading and for actions.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAdminAttError {
    InvalidRange,
    UserNotFound,
    Network,
    Unknown,
}
