package com.example.dpp_lite_mobile.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * Partial account update. Optional fields left at their defaults are omitted,
 * except those marked [EncodeDefault], which are always sent.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class PatchAccountRequest(
    val role: String? = null,
    val name: String? = null,
    val phoneNumber: String? = null,
    val password: String? = null,
    @EncodeDefault
    val groupId: String? = null,
    val qcAuthority: Boolean? = null,
    val paymentType: String? = null,
    val paymentRate: Double? = null,
    val paymentCurrency: String? = null,
    val piecePercentage: Int? = null,
    val incentivePercentage: Int? = null,
    @EncodeDefault
    val piecePercentageFromDepartment: Boolean = false,
    @EncodeDefault
    val incentivePercentageFromDepartment: Boolean = false,
    @EncodeDefault
    val shopId: String? = null,
)
