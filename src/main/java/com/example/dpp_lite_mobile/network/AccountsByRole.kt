/*
 * Carries per-role account counts and a total for kotlinx.serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input become zero.
 */
@Serializable
data class AccountsByRole(
    val admin: Int = 0,
    val supervisor: Int = 0,
    val manager: Int = 0,
    val worker: Int = 0,
    val generalManager: Int = 0,
    val total: Int = 0
)
