/*
 * Lists the categories that master-data failures are sorted into for display.
 */
package com.example.dpp_lite_mobile.ui.masterdata

enum class MasterDataErrorKind {
    IdentifierTaken,
    NameTaken,
    Validation,
    NotFound,
    Unauthorized,
    Forbidden,
    Network,
    TasksNotAllowedInMode,
    InvalidMime,
    FileTooLarge,
    Unknown,
}
