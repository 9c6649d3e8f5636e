/*
 * Models a confirm-shipments reply: a success flag and three string lists grouped by outcome.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Defaults let a reply with any key missing still decode, as false or an empty list.
 */
@Serializable
data class ConfirmShipmentsResponse(
    val ok: Boolean = false,
    val confirmed: List<String> = emptyList(),
    val notFound: List<String> = emptyList(),
    val notPending: List<String> = emptyList(),
)
