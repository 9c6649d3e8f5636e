/*
 * One-shot outcomes of pass, fail and ship actions, held in state until consumeEvent clears them.
 */
package com.example.dpp_lite_mobile.ui.finalqc

enum class FinalQcEvent {
    PassSuccess,
    FailSuccess,
    ShipSuccess,
    ShipNotCompleted,
    ShopDeleted,
    NothingToRecord,
    ForbiddenAction,
    InvalidTransition,
    ItemNotFound,
    TaskNotFound,
    InvalidRequest,
    SessionExpired,
    NetworkError,
    UnknownError,
}
