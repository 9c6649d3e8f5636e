/*
 * Serializable overview reply whose defaults let decoding succeed even when ok or overview is
 * missing.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class OverviewResponse(val ok: Boolean = false, val overview: WorkerHistoryOverview = WorkerHistoryOverview())
