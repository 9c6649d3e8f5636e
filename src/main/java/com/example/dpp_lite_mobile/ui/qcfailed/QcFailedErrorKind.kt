/*
 * Three error categories that a when expression can cover exhaustively.
 */
package com.example.dpp_lite_mobile.ui.qcfailed

enum class QcFailedErrorKind {
    Unauthorized,
    Network,
    Unknown
}
