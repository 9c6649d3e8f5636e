/*
 * Keeps one state flow that moves from Idle to Submitting and then to Success or Error. submit
 * filters re-entry and short input, then runs the request in viewModelScope. Any thrown failure is
 * turned into an error kind by classify, which uses parseErrorCode. After the UI handles a result,
 * it calls consumeError or consumeSuccess to return the state to Idle, which readies the screen
 * for another submit.
 */
package com.example.dpp_lite_mobile.ui.passwordsetup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.SetPasswordRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Drives the first-time password-setup screen. Sends the new password
 * (to the LB or regular endpoint) and classifies failures into a small
 * set of error kinds the UI can render.
 */
class PasswordSetupViewModel : ViewModel() {

  private val _state = MutableStateFlow<PasswordSetupUiState>(PasswordSetupUiState.Idle)
  val state: StateFlow<PasswordSetupUiState> = _state.asStateFlow()

  fun submit(newPassword: String, isLb: Boolean = false) {
    // Returns early while a request is marked Submitting.
    if (_state.value is PasswordSetupUiState.Submitting) return
    // Reject short passwords locally without a network round-trip.
    if (newPassword.length < 8) {
      _state.value = PasswordSetupUiState.Error(PasswordSetupErrorKind.InvalidPassword)
      return
    }
    viewModelScope.launch {
      _state.value = PasswordSetupUiState.Submitting
      // The try expression's value becomes the new state: Success if the API call returns,
      // otherwise an Error holding the classified kind.
      _state.value = try {
        val body = SetPasswordRequest(password = newPassword)
        if (isLb) {
          ApiClient.mobileApi.lbSetPassword(body)
        } else {
          ApiClient.mobileApi.setPassword(body)
        }
        PasswordSetupUiState.Success
      } catch (t: Throwable) {
        PasswordSetupUiState.Error(classify(t))
      }
    }
  }

  /**
   * Only an Error is cleared, so a Submitting or Success state is left as it is.
   */
  fun consumeError() {
    if (_state.value is PasswordSetupUiState.Error) {
      _state.value = PasswordSetupUiState.Idle
    }
  }

  fun consumeSuccess() {
    if (_state.value is PasswordSetupUiState.Success) {
      _state.value = PasswordSetupUiState.Idle
    }
  }

  /**
   * HTTP status decides the kind. For example, a 409 whose body error is password_already_set
   * gives AlreadySet, while any other 409 gives Unknown. IOException gives Network, and anything
   * else gives Unknown.
   */
  private fun classify(t: Throwable): PasswordSetupErrorKind = when (t) {
    is HttpException -> {
      // The body is read before the status is checked, though only the 409 branch uses it.
      val code = parseErrorCode(t)
      when (t.code()) {
        401 -> PasswordSetupErrorKind.Unauthorized
        409 -> if (code == "password_already_set") {
          PasswordSetupErrorKind.AlreadySet
        } else {
          PasswordSetupErrorKind.Unknown
        }
        400 -> PasswordSetupErrorKind.InvalidPassword
        else -> PasswordSetupErrorKind.Unknown
      }
    }
    is IOException -> PasswordSetupErrorKind.Network
    else -> PasswordSetupErrorKind.Unknown
  }

  /**
   * Returns null when there is no error body, when the text is not valid ApiErrorBody JSON, or
   * when its error field is empty.
   */
  private fun parseErrorCode(e: HttpException): String? = try {
    val text = e.response()?.errorBody()?.string() ?: return null
    val parsed = ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), text)
    parsed.error.takeIf { it.isNotEmpty() }
  } catch (_: Exception) {
    null
  }
}
