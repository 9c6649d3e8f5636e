package com.example.dpp_lite_mobile.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Only phoneNumber, name and position are required.
// The password can be set now or left unset.
@Serializable
data class CreateLbAccountRequest(
    @SerialName("phoneNumber") val phoneNumber: String,
    val name: String,
    val position: String,

    // Optional numeric fields (default 0).
    val personalRate: Long = 0,
    val baseSalary: Long = 0,

    // Optional password bootstrap
    val setPasswordNow: Boolean = false,
    val password: String? = null
)
