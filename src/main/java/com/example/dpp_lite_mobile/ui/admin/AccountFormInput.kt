package com.example.dpp_lite_mobile.ui.admin

/**
 * Input for a single account create call.
 */
data class AccountFormInput(
    val role: String,
    val name: String,
    val phoneNumber: String,
    val password: String,
    val setPasswordNow: Boolean = false,
    val groupId: String? = null,
    val qcAuthority: Boolean = false,
    val paymentType: String = "piece_by_piece",
    val paymentRate: Double? = null,
    val paymentCurrency: String? = null,
    val piecePercentage: Int? = null,
    val incentivePercentage: Int? = null,
    val pieceFromDepartment: Boolean = false,
    val incentiveFromDepartment: Boolean = false,
    val shopId: String? = null,
)
