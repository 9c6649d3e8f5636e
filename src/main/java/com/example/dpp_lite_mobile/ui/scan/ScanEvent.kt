/*
 * The outcomes an assign attempt can report, one constant per case.
 */
package com.example.dpp_lite_mobile.ui.scan

enum class ScanEvent {
    AssignSuccess,
    AssignConflict,
    AssignInvalidLabel,
    AssignSessionExpired,
    AssignFailed,
}
