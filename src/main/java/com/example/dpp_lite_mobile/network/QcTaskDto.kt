package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Only id is required, so decoding fails without it. Any other missing key takes its default, so
 * an empty string, zero or false may mean the key was absent.
 */
@Serializable
data class QcTaskDto(
    val id: String,
    val workName: String = "",
    val sortOrder: Int = 0,
    /** QC 공정별 단가 */
    val unitPrice: Double = 0.0,
    val currency: String = "",
    val assignedTo: String? = null,
    val assignedToName: String? = null,
    val assignedAt: String? = null,
    val finishedAt: String? = null,
    val finishedBy: String? = null,
    val finishedByName: String? = null,
    val completedAt: String? = null,
    val completedBy: String? = null,
    val completedByName: String? = null,
    /** 완료 처리자 프로필 이미지 ID (없으면 null) */
    val completedByProfileImageId: String? = null,
    /** 수행자 프로필 이미지 ID (없으면 null) */
    val assignedToProfileImageId: String? = null,
    /** QC 반려 시각 */
    val qcFailedAt: String? = null,
    val reviewable: Boolean = false,
)
