package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody

import java.io.IOException

import retrofit2.HttpException

/**
 * Any failure reading or parsing the error body, or an empty code, yields null.
 */
private fun lbErrorCode(e: HttpException): String? = try {
    val body = e.response()?.errorBody()?.string() ?: return null
    ApiClient.errorJson.decodeFromString<ApiErrorBody>(body).error.ifEmpty { null }
} catch (_: Exception) {
    null
}

fun LbInventoryTab.isLengthStocked(): Boolean = this == LbInventoryTab.Textiles || this == LbInventoryTab.BandFabrics

fun lbClassify(e: Throwable): LbInventoryError = when (e) {
    is IOException -> LbInventoryError.Network
    is HttpException -> when (e.code()) {
        400 -> LbInventoryError.Validation
        409 -> when {
            // Only a 409 whose error code ends in "_taken" maps to IdTaken.
            lbErrorCode(e)?.endsWith("_taken") == true -> LbInventoryError.IdTaken
            else -> LbInventoryError.Unknown
        }
        403 -> LbInventoryError.Forbidden
        404 -> LbInventoryError.NotFound
        else -> LbInventoryError.Unknown
    }
    else -> LbInventoryError.Unknown
}

/**
 * Whole values drop decimals: 3.0 gives "3", 2.5 gives "2.50" in the default locale's format.
 */
fun formatMeters(value: Double): String = if (value % 1.0 == 0.0) value.toLong().toString() else "%.2f".format(value)
