/*
 * Holds factory settings as nullable strings for kotlinx serialization.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only operationMode defaults to null; callers must pass every other field, even if null.
 */
@Serializable
data class PatchFactorySettingsRequest(
  val operationMode: String? = null,
  val workerType: String?,
  val paymentBasis: String?,
  val weeklyWorkingHours: String?,
  val ageConfirmation: String?,
  val employmentContract: String?,
  val facilityNumber: String?,
  val factoryName: String?,
  val countryCode: String?,
)
