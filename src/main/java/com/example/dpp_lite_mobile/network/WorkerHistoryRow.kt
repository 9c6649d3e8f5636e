package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/* ──────────────────────────────────────────────────────────────────────────────
 * 작업 이력 작업자 목록 응답 row.
 *
 * 프사는 본문 대신 profileImageId 만 담는다.
 * ────────────────────────────────────────────────────────────────────────────── */
@Serializable
data class WorkerHistoryRow(
    val id: String,
    val employeeNumber: Int = 0,
    val name: String = "",
    val phoneNumber: String = "",
    val departmentName: String? = null,
    val profileImageId: String? = null,
    val role: String = "worker",
)
