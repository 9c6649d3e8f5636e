package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * アカウント応答。
 */
@Serializable
data class LbAccountDto(
    val id: String = "",
    val employeeNumber: Int = 0,
    val phoneNumber: String = "",
    val name: String = "",
    val position: String = "",
    val personalRate: Long = 0,
    val baseSalary: Long = 0,
    val passwordSet: Boolean = false,
    val profileImageId: String? = null,
    val lbGroupId: String? = null,
    val lbGroupRole: String? = null,
    val lbLineId: String? = null,
    val lbSlotId: String? = null,
    val createdAt: String = "",
    val updatedAt: String = ""
)
