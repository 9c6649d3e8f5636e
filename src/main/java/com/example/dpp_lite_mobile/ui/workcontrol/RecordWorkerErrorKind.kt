package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * UI-facing classification of errors raised while loading data for, or submitting, a worker record.
 */
enum class RecordWorkerErrorKind {
    /** Validation error. */
    Validation,

    /** None of the requested work names can be recorded. */
    NoMatchingTasks,

    /** Forbidden. */
    Forbidden,

    /** The target is an administrator. */
    ForbiddenTargetAdmin,

    /** The item was not found. */
    ItemNotFound,

    /** The worker was not found. */
    WorkerNotFound,

    /** Parent mismatch between caller and target worker. */
    ParentMismatch,

    /** Unauthorized. */
    Unauthorized,

    /** Network error. */
    Network,

    /** Fallback for unmapped errors. */
    Unknown,
}
