/*
 * Failure kinds that a worker-chart load records in its state.
 */
package com.example.dpp_lite_mobile.ui.workerchart

/**
 * InvalidRange comes from either to-before-from dates or HTTP 400.
 */
enum class WorkerChartErrorKind { Unauthorized, Forbidden, InvalidRange, Network, Unknown }
