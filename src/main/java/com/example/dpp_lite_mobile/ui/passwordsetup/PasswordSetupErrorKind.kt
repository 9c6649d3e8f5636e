package com.example.dpp_lite_mobile.ui.passwordsetup

/**
 * 初回パスワード設定失敗の分類。
 *
 * - [InvalidPassword] : パスワードが不正
 * - [AlreadySet] : 既にパスワード設定済み
 * - [Unauthorized] : 認証エラー
 * - [Network] : 通信失敗
 * - [Unknown] : その他
 */
enum class PasswordSetupErrorKind {
    /**
     * Declaration order fixes each ordinal, so reordering changes ordinal and compareTo results.
     */
    InvalidPassword,
    AlreadySet,
    Unauthorized,
    Network,
    Unknown,
}
