/*
 * Turns a failed master-data request into a MasterDataErrorKind, then turns that kind into a
 * string resource id for the user-facing message. classifyMasterDataError checks the throwable
 * type first. For HTTP errors it then checks the status code and an error code that
 * parseMasterDataErrorCode reads from the JSON error body. masterDataErrorRes maps the resulting
 * kind to its message, so callers run classify first and then look up the resource.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import java.io.IOException
import retrofit2.HttpException

internal fun classifyMasterDataError(e: Throwable): MasterDataErrorKind = when (e) {
    is HttpException -> {
        // The body is parsed before the status is checked, and a null code falls through to each
        // status's default branch.
        val code = parseMasterDataErrorCode(e)
        when (e.code()) {
            // A conflict with a missing or unrecognised code becomes Unknown rather than either
            // taken kind.
            409 -> when (code) {
                "identifier_taken" -> MasterDataErrorKind.IdentifierTaken
                "name_taken" -> MasterDataErrorKind.NameTaken
                else -> MasterDataErrorKind.Unknown
            }
            // Any 400 without one of these three codes, including a null code, counts as
            // Validation.
            400 -> when (code) {
                "tasks_not_allowed_in_mode" -> MasterDataErrorKind.TasksNotAllowedInMode
                "invalid_mime" -> MasterDataErrorKind.InvalidMime
                "file_too_large" -> MasterDataErrorKind.FileTooLarge
                else -> MasterDataErrorKind.Validation
            }
            404 -> MasterDataErrorKind.NotFound
            401 -> MasterDataErrorKind.Unauthorized
            403 -> MasterDataErrorKind.Forbidden
            else -> MasterDataErrorKind.Unknown
        }
    }
    is IOException -> MasterDataErrorKind.Network
    else -> MasterDataErrorKind.Unknown
}

private fun parseMasterDataErrorCode(e: HttpException): String? {
    return try {
        // Returns null when there is no response or no error body; the body stream can be read
        // only once.
        val body = e.response()?.errorBody()?.string() ?: return null
        // An empty error field is treated like no code.
        ApiClient.errorJson.decodeFromString<ApiErrorBody>(body).error.takeIf { it.isNotEmpty() }
    } catch (ignored: Exception) {
        null
    }
}

/**
 * The when is exhaustive over the enum, so a new kind will not compile until it gets a message
 * here.
 */
internal fun masterDataErrorRes(kind: MasterDataErrorKind): Int = when (kind) {
    MasterDataErrorKind.IdentifierTaken -> R.string.master_data_error_identifier_taken
    MasterDataErrorKind.NameTaken -> R.string.master_data_error_name_taken
    MasterDataErrorKind.Validation -> R.string.master_data_error_validation
    MasterDataErrorKind.NotFound -> R.string.master_data_error_not_found
    MasterDataErrorKind.Unauthorized -> R.string.master_data_error_unauthorized
    MasterDataErrorKind.Forbidden -> R.string.master_data_error_forbidden
    MasterDataErrorKind.Network -> R.string.master_data_error_network
    MasterDataErrorKind.TasksNotAllowedInMode -> R.string.master_data_error_tasks_not_allowed_in_mode
    MasterDataErrorKind.InvalidMime -> R.string.master_data_error_invalid_mime
    MasterDataErrorKind.FileTooLarge -> R.string.master_data_error_file_too_large
    MasterDataErrorKind.Unknown -> R.string.master_data_error_unknown
}
