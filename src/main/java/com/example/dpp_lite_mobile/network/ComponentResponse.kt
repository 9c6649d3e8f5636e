package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

// Wrapper a válaszhoz: { ok, component }

@Serializable
data class ComponentResponse(
    val ok: Boolean,
    val component: ComponentDto
)
