/*
 * Immutable snapshot of the daily work summary screen; defaults describe an empty, idle,
 * error-free state before any load.
 */
package com.example.dpp_lite_mobile.ui.myitems

data class MyWorkSummaryState(
    val date: String? = null,
    val itemCount: Int = 0,
    val mineTaskTotal: Int = 0,
    val mineTaskCompleted: Int = 0,
    val statusCounts: Map<String, Int> = emptyMap(),
    val isLoading: Boolean = false,
    val isError: Boolean = false
)
