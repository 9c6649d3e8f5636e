package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * PCS 추가 등록 응답.
 * bundle/batch 는 응답에 없으면 null.
 */
@Serializable
data class LbAddPcsResponse(
    val ok: Boolean = false,
    val additionId: String = "",
    val bundle: LbAddPcsBundleDto? = null,
    val batch: LbAddPcsBatchDto? = null,
)
