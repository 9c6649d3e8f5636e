/*
 * Carries the data for creating an account; only role, name and phoneNumber are required, and
 * every other field defaults to null or false.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates this class's serializer, keyed by property names.
 */
@Serializable
data class CreateAccountRequest(
    val role: String,
    val name: String,
    val phoneNumber: String,
    val setPasswordNow: Boolean = false,
    val password: String? = null,
    val groupId: String? = null,
    val qcAuthority: Boolean = false,
    val shopId: String? = null,
    val paymentType: String? = null,
    val paymentRate: Double? = null,
    val paymentCurrency: String? = null,
    val piecePercentage: Int? = null,
    val incentivePercentage: Int? = null,
    val piecePercentageFromDepartment: Boolean = false,
    val incentivePercentageFromDepartment: Boolean = false
)
