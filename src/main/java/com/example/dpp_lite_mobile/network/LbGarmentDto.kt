package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** Garment DTO. */
@Serializable
data class LbGarmentDto(
    val id: String = "",
    val identifier: String = "",
    val name: String = "",
    val color: String = "",
    val taskTemplateId: String? = null,
    val taskTemplateName: String? = null,
    val sizes: List<LbGarmentSizeDto> = emptyList(),
    val imageFileIds: List<String> = emptyList(),
    val createdAt: String = ""
)
