/*
 * Models a serialized reply carrying an ok flag and a list of ComponentDto entries.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class ComponentListResponse(
    val ok: Boolean,
    val components: List<ComponentDto>
)
