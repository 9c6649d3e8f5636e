package com.example.dpp_lite_mobile.ui.supervisor

import java.time.LocalDate

/**
 * Create-job form state for the supervisor role.
 *
 * FGB (finished_garment_batch) uses only `(scheduledDate, garmentId, quantity)`.
 * LB (line_batch) uses the same plus `processIds`.
 */
data class CreateJobUiState(
    val scheduledDate: String = LocalDate.now().toString(),
    val garmentId: String = "",
    val quantity: String = "",
    val processIds: List<String> = emptyList(),
    val isSubmitting: Boolean = false,
    val event: CreateJobEvent? = null,
)
