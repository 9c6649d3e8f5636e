package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * 历史记录中的一条已完成任务。
 */
@Serializable
data class HistoryTaskDto(
    val id: String = "",
    val workName: String = "",
    val unitPrice: Double = 0.0,
    val currency: String = "",
    val itemId: String = "",
    val itemCode: String = "",
    val garmentAlias: String = "",
    val garmentSize: String = "",
    val scheduledDate: String = "",
    val completedAt: String = "",
)
