/*
 * Serializable reply model that groups string IDs into outcome lists beside an ok flag.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON lacking a key still decodes, giving false or an empty list.
 */
@Serializable
data class LbIroningConfirmResponse(
    val ok: Boolean = false,
    val assigned: List<String> = emptyList(),
    val notFound: List<String> = emptyList(),
    val alreadyAssigned: List<String> = emptyList(),
    val autoPausedTaskIds: List<String> = emptyList(),
)
