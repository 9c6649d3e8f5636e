package com.example.dpp_lite_mobile.ui.admin

/**
 * Classified failure of a group request.
 */
enum class GroupsErrorKind {
    /**
     * Entry order fixes each ordinal; reordering changes ordinal and entries order.
     */
    Validation,
    InvalidRequest,
    NameTaken,
    NotFound,
    Unauthorized,
    Forbidden,
    Network,
    Unknown,
}
