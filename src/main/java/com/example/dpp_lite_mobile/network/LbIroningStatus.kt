/*
 * Groups the lowercase string values used as ironing status codes.
 */
package com.example.dpp_lite_mobile.network

object LbIroningStatus {
    const val PENDING = "pending"
    const val IN_PROGRESS = "in_progress"
    const val PAUSED = "paused"
    const val COMPLETED = "completed"
}
