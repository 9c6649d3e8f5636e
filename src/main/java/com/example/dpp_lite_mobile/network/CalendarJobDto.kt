/*
 * Serializable scheduled job for one date and garment; counts and items fall back to defaults when
 * absent from the payload.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class CalendarJobDto(
    val id: String,
    val jobId: String,
    val scheduledDate: String,
    val garmentIdentifier: String,
    val garmentAlias: String,
    val garmentSize: String,
    val counts: CalendarCounts = CalendarCounts(),
    val items: List<WorkerItemDto> = emptyList(),
    val createdAt: String,
    val updatedAt: String,
)
