/*
 * Names three outcomes: Completed, ReopenedQr and ReopenedQc, as enum values.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAssignedEvent {
    Completed,
    ReopenedQr,
    ReopenedQc,
}
