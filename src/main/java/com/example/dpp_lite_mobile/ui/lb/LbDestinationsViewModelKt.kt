/*
 * Maps a failure to an LbShippingError. I/O failures are Network, and failures other than HTTP
 * errors are Unknown. For HTTP errors, the error code in the response body is matched first, and
 * the status code is used as a fallback.
 */
@file:JvmName("LbDestinationsViewModelKt")

package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import java.io.IOException
import retrofit2.HttpException

// Throwable → LbShippingError.
fun lbShippingClassify(e: Throwable): LbShippingError {
    if (e is IOException) return LbShippingError.Network
    if (e !is HttpException) return LbShippingError.Unknown
    val code = try {
        e.response()?.errorBody()?.string()?.let { raw ->
            ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), raw).error
                .takeIf { it.isNotEmpty() }
        }
    } catch (_: Exception) { null }
    return when {
        code == "row_invalid_qty" -> LbShippingError.RowQty
        code == "row_box_ids_length_mismatch" -> LbShippingError.BoxIdsMismatch
        code == "ws_item_not_found" || code == "batch_missing_ws_item" -> LbShippingError.BatchGone
        code == "empty_destination" || code == "empty_batches" || code == "invalid_request" -> LbShippingError.Validation
        // Because body codes are checked first, a 404 whose body says "empty_destination" becomes
        // Validation, not NotFound.
        e.code() == 404 -> LbShippingError.NotFound
        e.code() == 400 -> LbShippingError.Validation
        else -> LbShippingError.Unknown
    }
}
