package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbGarmentTaskOptionDto
import com.example.dpp_lite_mobile.network.LbGroupMemberDto

/**
 * 추가 작업 1행. 행 안에서 계정(작업자)과 task 를 고르고 수량을 직접 입력한다.
 * 금액은 `수량 × task.unitPrice`.
 */
data class LbAwRow(
    val key: Long,
    val account: LbGroupMemberDto? = null,
    val task: LbGarmentTaskOptionDto? = null,
    val quantity: String = "",
) {
    /** 등록 수량으로 허용되는 수량(1 이상 정수), 아니면 null. */
    val qty: Int? get() = quantity.trim().toIntOrNull()?.takeIf { it > 0 }

    /** 금액 = 수량(미입력은 0) × task.unitPrice. */
    val amount: Long get() = (qty ?: 0).toLong() * (task?.unitPrice ?: 0L)

    /** 계정·task 선택 + 수량(1 이상 정수) 모두 충족해야 유효하다. */
    val isValid: Boolean get() = account != null && task != null && qty != null
}
