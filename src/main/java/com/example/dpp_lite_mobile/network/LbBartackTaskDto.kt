/*
 * Holds one bartack task decoded by kotlinx.serialization; every property has a default, so a
 * payload missing any key still decodes, filling gaps with empty strings, zero, false or null.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Times stay raw strings here; this class neither parses them nor combines accumulatedWorkSec with
 * runStartedAt and pausedAt.
 */
@Serializable
data class LbBartackTaskDto(
    val id: String = "",
    val name: String = "",
    val sortOrder: Int = 0,
    val unitPrice: Long = 0L,
    val status: String = "",
    val assignedLbUserId: String? = null,
    val assignedLbUserName: String? = null,
    /** 本端末の作業者が自分で着手したタスクか。 */
    val isMine: Boolean = false,
    val startedAt: String? = null,
    val completedAt: String? = null,
    val completedByLbUserName: String? = null,
    /**
     * 実労働秒(休憩除外)算出用の生時刻。
     */
    val runStartedAt: String? = null,
    val pausedAt: String? = null,
    val accumulatedWorkSec: Int = 0
)
