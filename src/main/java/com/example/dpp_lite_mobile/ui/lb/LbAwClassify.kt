/*
 * Turns a failed network call into an LbAwError by checking the transport failure first, then the
 * error code in the response body, then the HTTP status.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import java.io.IOException
import retrofit2.HttpException

/** Сопоставляет исключение с [LbAwError] по коду ошибки из тела ответа, иначе по HTTP-статусу. */
internal fun lbAwClassify(e: Throwable): LbAwError {
    // A transport failure has no response to read, so it maps directly to Network.
    if (e is IOException) return LbAwError.Network
    if (e !is HttpException) return LbAwError.Unknown
    val code = e.code()
    // If reading or decoding the body fails, the result is null. An empty error code also becomes
    // null, so the status decides.
    val body = try {
        e.response()?.errorBody()?.string()?.let {
            ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it).error.takeIf { it.isNotEmpty() }
        }
    } catch (_: Exception) {
        null
    }
    return when (body) {
        "no_group" -> LbAwError.NoGroup
        "forbidden" -> LbAwError.Forbidden
        "not_submitted" -> LbAwError.NotSubmitted
        "already_confirmed" -> LbAwError.AlreadyConfirmed
        "empty_items" -> LbAwError.EmptyItems
        "invalid_quantity" -> LbAwError.InvalidQuantity
        "work_schedule_not_found" -> LbAwError.ScheduleGone
        "work_schedule_item_not_found" -> LbAwError.BatchGone
        "user_not_found", "handler_user_not_found" -> LbAwError.UserGone
        "task_not_found" -> LbAwError.TaskGone
        "invalid_request" -> LbAwError.Validation
        else -> when (code) {
            // Example: a 404 whose body says task_not_found gives TaskGone, but a 404 with an
            // unreadable body gives NotFound.
            404 -> LbAwError.NotFound
            403 -> LbAwError.Forbidden
            400 -> LbAwError.Validation
            else -> LbAwError.Unknown
        }
    }
}
