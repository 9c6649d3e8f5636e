/*
 * Serializable request body of optional account fields, each defaulting to null so callers can
 * pass only the fields they set.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PatchLbAccountRequest(
    val phoneNumber: String? = null,
    val name: String? = null,
    val position: String? = null,
    val personalRate: Long? = null,
    val baseSalary: Long? = null
)
