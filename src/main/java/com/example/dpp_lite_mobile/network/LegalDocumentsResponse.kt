/*
 * Holds a decoded legal-documents reply; every field has a default, so absent JSON keys become
 * false or null instead of failing.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LegalDocumentsResponse(
  val ok: Boolean = false,
  val factoryName: String? = null,
  val privacyPolicy: String? = null,
  val privacyAcceptedAt: String? = null
)
