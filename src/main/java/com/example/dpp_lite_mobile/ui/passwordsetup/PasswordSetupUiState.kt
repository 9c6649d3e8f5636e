package com.example.dpp_lite_mobile.ui.passwordsetup

/**
 * `PasswordSetupScreen` の表示状態。
 *
 * Idle / Submitting / Error / Success の 4 ケース。
 */
sealed interface PasswordSetupUiState {
    /** 入力可能状態。 */
    data object Idle : PasswordSetupUiState

    /** 送信中。 */
    data object Submitting : PasswordSetupUiState

    /** 成功。 */
    data object Success : PasswordSetupUiState

    /** 失敗。[kind] で失敗の種類を表す。 */
    data class Error(
        val kind: PasswordSetupErrorKind,
    ) : PasswordSetupUiState
}
