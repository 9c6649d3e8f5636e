/*
 * Holds one scheduled garment job, with its counts and items, for encoding to or decoding from
 * serialized form.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Input may omit counts and items; decoding then falls back to their defaults.
 */
@Serializable
data class WorkerTodayJobDto(
    val id: String,
    val jobId: String,
    val scheduledDate: String,
    val garmentIdentifier: String,
    val garmentAlias: String,
    val garmentSize: String,
    val counts: CalendarCounts = CalendarCounts(),
    val items: List<WorkerItemDto> = emptyList(),
    val createdAt: String,
    val updatedAt: String
)
