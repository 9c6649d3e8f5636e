/*
 * Names each outcome a QC review can report, from success to session, network and unknown
 * failures.
 */
package com.example.dpp_lite_mobile.ui.qctask

enum class QcTaskEvent {
    ReviewSuccess,
    EmptyReview,
    ConflictingReview,
    NotQcTask,
    NotCompleted,
    ItemNotFound,
    TaskNotFound,
    InvalidRequest,
    SessionExpired,
    ForbiddenAction,
    NetworkError,
    UnknownError
}
