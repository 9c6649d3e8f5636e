/*
 * One logged API call; ApiLogStore.add assigns id and timestamp and truncates both bodies.
 */
package com.example.dpp_lite_mobile.data

data class ApiLogEntry(
    val id: Long,
    val timestamp: Long,
    val method: String,
    val url: String,
    val statusCode: Int?,
    val durationMs: Long,
    val requestBody: String?,
    val responseBody: String?,
    val errorMessage: String?,
)
