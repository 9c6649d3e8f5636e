/*
 * Carries a list of fabric waste entries as a serializable request body.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class PatchFgbWasteRequest(val fabricWastes: List<FabricWasteEntryPatch>)
