/*
 * Failure kinds that WorkJobsUiState stores as loadError for loading and actionError for actions;
 * either field is null when no error is pending.
 */
package com.example.dpp_lite_mobile.ui.workschedule

enum class WorkScheduleErrorKind {
    IdentifierTaken,
    MaxProcessesReached,
    MaxLinesReached,
    WrongMode,
    FactoryNotSynced,
    GarmentNotFound,
    NotFound,
    Validation,
    Unauthorized,
    Forbidden,
    Network,
    Unknown,
    OrderFull,
    ForbiddenNotOwner,
    ForbiddenSelfQc,
    InvalidTransition,
    NoEventToUndo,
    UndoExpired,
    UndoProgressed,
    PieceNotFound,
    JobNotFound,
    NotPending,
    CreateFailed,
    NotDeleted,
}
