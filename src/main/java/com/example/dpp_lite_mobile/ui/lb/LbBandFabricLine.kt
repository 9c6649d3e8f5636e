package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBandFabricDto

/**
 * 조끼 1건의 부자재 1행 — 부자재 → (단위) → 값.
 */
data class LbBandFabricLine(
    val key: Long,
    val bandFabric: LbBandFabricDto? = null,
    val unit: String = LB_TEXTILE_UNITS.first(),
    val amount: String = "",
) {
    /** 허용 값(> 0). 아니면 null. */
    val value: Double? get() = amount.trim().toDoubleOrNull()?.takeIf { it > 0 }

    /** 부자재 선택, 값 > 0. */
    val isValid: Boolean get() = bandFabric != null && value != null
}
