package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 추가작업 등록 응답. recordId = 레코드 ID(문자열·빈값 가능).
 */
@Serializable
data class LbAdditionalWorkCreateResponse(
    val ok: Boolean = false,
    val recordId: String = "",
)
