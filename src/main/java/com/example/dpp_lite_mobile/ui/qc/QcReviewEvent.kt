/*
 * Lists nine outcomes that the review state can carry in its nullable event field.
 */
package com.example.dpp_lite_mobile.ui.qc

enum class QcReviewEvent {
    PassSuccess,
    FailSuccess,
    Conflict,
    NotFound,
    TaskNotFound,
    Forbidden,
    SessionExpired,
    NetworkError,
    UnknownError
}
