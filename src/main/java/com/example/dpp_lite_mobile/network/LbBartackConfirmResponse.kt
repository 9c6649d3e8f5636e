package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** JSON'da olmayan alanlar için varsayılan değerler kullanılır. */
@Serializable
data class LbBartackConfirmResponse(
    val ok: Boolean = false,
    val assigned: List<String> = emptyList(),
    val notFound: List<String> = emptyList(),
    val alreadyAssigned: List<String> = emptyList(),
    val autoPausedTaskIds: List<String> = emptyList()
)
