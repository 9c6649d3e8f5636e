/*
 * Holds one ironing task record for kotlinx.serialization, with its name, order, price, status,
 * assignee, timestamps and accumulated work seconds.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key and fills that
 * property from its default instead of failing.
 */
@Serializable
data class LbIroningTaskDto(
    val id: String = "",
    val name: String = "",
    val sortOrder: Int = 0,
    val unitPrice: Long = 0,
    val status: String = "",
    val assignedLbUserId: String? = null,
    val assignedLbUserName: String? = null,
    val isMine: Boolean = false,
    val startedAt: String? = null,
    val completedAt: String? = null,
    val completedByLbUserName: String? = null,
    val runStartedAt: String? = null,
    val pausedAt: String? = null,
    val accumulatedWorkSec: Int = 0,
)
