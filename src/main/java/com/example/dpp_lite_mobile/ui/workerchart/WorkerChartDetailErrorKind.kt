/*
 * Categories that the detail view model maps failed loads into.
 */
package com.example.dpp_lite_mobile.ui.workerchart

enum class WorkerChartDetailErrorKind {
    Unauthorized,
    Forbidden,
    NotFound,
    InvalidRange,
    Network,
    Unknown,
}
