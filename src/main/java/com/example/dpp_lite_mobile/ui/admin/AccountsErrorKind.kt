/*
 * Names the failure categories an account operation can report, ranging from specific conflict and
 * payment-field checks to general authorization, network and unknown errors.
 */
package com.example.dpp_lite_mobile.ui.admin

/** Error categories for account management operations. */
enum class AccountsErrorKind {
    PhoneTaken,

    SelfDeleteForbidden,

    WorkerHasActiveWork,

    NotFound,

    GroupNotFound,

    InvalidPaymentType,

    InvalidPaymentRate,

    InvalidPaymentCurrency,

    InvalidPiecePercentage,

    Validation,

    Unauthorized,

    Forbidden,

    Network,

    Unknown,
}
