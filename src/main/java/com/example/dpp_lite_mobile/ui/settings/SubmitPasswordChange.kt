/*
 * Sends a password change to one of two endpoints, chosen by isLb. On success it clears the three
 * fields and shows a toast; on failure it puts a message in error. busy is reset to false whatever
 * the outcome.
 */
package com.example.dpp_lite_mobile.ui.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ChangePasswordRequest
import retrofit2.HttpException

internal suspend fun submitPasswordChange(
    passwordSet: Boolean,
    isLb: Boolean,
    context: Context,
    updated: String,
    wrongCurrent: String,
    genericError: String,
    currentPw: MutableState<String>,
    newPw: MutableState<String>,
    confirmPw: MutableState<String>,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    try {
        // The current password goes in only when one is already set; otherwise it is null.
        val body = ChangePasswordRequest(
            if (passwordSet) currentPw.value else null,
            newPw.value,
        )
        if (isLb) ApiClient.mobileApi.lbChangePassword(body) else ApiClient.mobileApi.changePassword(body)
        // Fields are cleared only after the call returns without throwing.
        currentPw.value = ""
        newPw.value = ""
        confirmPw.value = ""
        Toast.makeText(context, updated, Toast.LENGTH_SHORT).show()
    } catch (e: HttpException) {
        // 401 desde este endpoint significa la clave actual incorrecta.
        error.value = if (e.code() == 401) wrongCurrent else genericError
    } catch (e: Throwable) {
        // Any other failure, such as a network error, gets genericError.
        error.value = genericError
    } finally {
        busy.value = false
    }
}
