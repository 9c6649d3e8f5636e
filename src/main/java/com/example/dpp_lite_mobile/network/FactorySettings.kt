/*
 * Holds factory settings for kotlinx serialization; every field is nullable and defaults to null,
 * so a payload that omits any key still decodes.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class FactorySettings(
    val operationMode: String? = null,
    val workerType: String? = null,
    val paymentBasis: String? = null,
    val weeklyWorkingHours: String? = null,
    val ageConfirmation: String? = null,
    val employmentContract: String? = null,
    val facilityNumber: String? = null,
    val factoryName: String? = null,
    val countryCode: String? = null,
    val qcEnabled: Boolean? = null
)
