/*
 * Holds four lowercase status strings as compile-time constants for direct string comparison.
 */
package com.example.dpp_lite_mobile.network

/**
 * Bartack status values.
 */
object LbBartackStatus {
    const val PENDING = "pending"
    const val IN_PROGRESS = "in_progress"
    const val PAUSED = "paused"
    const val COMPLETED = "completed"
}
