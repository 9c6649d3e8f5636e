/*
 * Holds one account record that kotlinx.serialization reads and writes, so fields with defaults
 * may be missing from incoming data while the others are required.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Decoding throws a serialization exception if userCode, name, phoneNumber, role, hasPassword,
 * createdAt or updatedAt is absent.
 */
@Serializable
data class AccountDto(
    val id: String = "",
    val userCode: String,
    val employeeNumber: Int = 0,
    val name: String,
    val phoneNumber: String,
    val role: String,
    val hasPassword: Boolean,
    val groupId: String? = null,
    val qcAuthority: Boolean = false,
    val shopId: String? = null,
    val profileImageId: String? = null,
    val paymentType: String = "piece_by_piece",
    val paymentRate: Double? = null,
    val paymentCurrency: String? = null,
    val piecePercentage: Int? = null,
    val incentivePercentage: Int? = null,
    val piecePercentageFromDepartment: Boolean = false,
    val incentivePercentageFromDepartment: Boolean = false,
    val createdAt: String,
    val updatedAt: String,
)
