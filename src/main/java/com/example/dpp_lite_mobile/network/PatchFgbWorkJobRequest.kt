package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** PATCH partial: pausen state en/of deadline wijzigen. Beide velden optioneel. */
@Serializable
data class PatchFgbWorkJobRequest(
    val paused: Boolean? = null,
    val dueDate: String? = null
)
