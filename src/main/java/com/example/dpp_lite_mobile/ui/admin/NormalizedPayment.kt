package com.example.dpp_lite_mobile.ui.admin

/**
 * Uniform shape for a payment display: the payment type plus its optional
 * rate, currency, percentage and incentive percentage.
 */
internal data class NormalizedPayment(
    val type: String,
    val rate: Double?,
    val currency: String?,
    val percentage: Int?,
    val incentivePercentage: Int? = null,
)
