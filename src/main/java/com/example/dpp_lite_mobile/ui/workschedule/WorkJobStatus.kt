/*
 * Names the four states a work job can take.
 */
package com.example.dpp_lite_mobile.ui.workschedule

enum class WorkJobStatus {
    NotStarted,
    InProgress,
    Completed,
    QcFailed,
}
