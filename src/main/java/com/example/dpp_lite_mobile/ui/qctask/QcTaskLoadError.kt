/*
 * Names each reason loading QC tasks can fail, including finding no QC tasks.
 */
package com.example.dpp_lite_mobile.ui.qctask

enum class QcTaskLoadError {
    InvalidRequest,
    Unauthorized,
    Forbidden,
    ItemNotFound,
    NoQcTasks,
    Network,
    Unknown
}
