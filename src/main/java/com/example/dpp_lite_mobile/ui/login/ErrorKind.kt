package com.example.dpp_lite_mobile.ui.login

/**
 * Kinds of login failure carried by the error state.
 */
enum class ErrorKind {
    /**
     * Each error state pairs one of these kinds with the step to return to.
     */
    AccountNotFound,

    InvalidCredentials,

    InvalidServerAddress,

    ModeMismatch,

    Network,

    Unknown,
}
