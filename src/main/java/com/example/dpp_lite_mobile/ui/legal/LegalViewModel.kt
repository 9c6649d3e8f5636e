/*
 * Fetches the privacy policy text from one of two API variants, chosen by the session flag, and
 * posts the user's acceptance, exposing progress through a single state flow. load picks the
 * variant and language and starts a fetch only when needed, and reload does the fetch.
 * setPrivacyChecked and submit drive the acceptance. A done flag signals completion and is cleared
 * by consumeDone.
 */
package com.example.dpp_lite_mobile.ui.legal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LegalAcceptRequest
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class LegalViewModel : ViewModel() {

    private val _state = MutableStateFlow(
        LegalState(),
    )
    val state: StateFlow<LegalState> = _state.asStateFlow()

    private var loaded = false
    private var isLb = false
    private var lang: String? = null

    /** Load (once per isLb+lang). Idempotent across re-visits. */
    fun load(isLbSession: Boolean, language: String? = null) {
        // changed can only be true after a first load, e.g. loaded with "en" and then called with
        // "de" triggers a new fetch.
        val changed = loaded && (lang != language || isLb != isLbSession)
        // The flags are stored before the early return so that a later reload or submit uses the
        // latest values.
        isLb = isLbSession
        lang = language
        if (loaded && !changed) return
        loaded = true
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            try {
                val docs = if (isLb) ApiClient.mobileApi.lbGetLegalDocuments(lang)
                else ApiClient.mobileApi.getLegalDocuments(lang)

                // A missing or blank policy skips acceptance entirely and marks the flow done.
                val privacy = docs.privacyPolicy?.takeIf { it.isNotBlank() } ?: run {
                    _state.update { it.copy(loading = false, done = true) }
                    return@launch
                }
                _state.update { it.copy(loading = false, factoryName = docs.factoryName?.takeIf { n -> n.isNotBlank() }, privacyPolicy = privacy) }
            } catch (e: Throwable) {
                _state.update { it.copy(loading = false, error = classify(e)) }
            }
        }
    }

    /**
     * Clearing done lets the one-shot completion signal be handled only once.
     */
    fun consumeDone() { if (_state.value.done) _state.update { it.copy(done = false) } }

    fun setPrivacyChecked(checked: Boolean) { _state.update { it.copy(privacyChecked = checked, error = null) } }

    fun submit() {
        // Returns without launching when the current state does not allow submitting.
        if (!_state.value.canSubmit) return
        viewModelScope.launch {
            _state.update { it.copy(submitting = true, error = null) }
            try {
                val req = LegalAcceptRequest(true)
                if (isLb) ApiClient.mobileApi.lbAcceptLegal(req) else ApiClient.mobileApi.acceptLegal(req)
                _state.update { it.copy(submitting = false, done = true) }
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, error = classify(e)) }
            }
        }
    }

    /**
     * Only IOException maps to Network; HTTP errors and every other throwable map to Server.
     */
    private fun classify(e: Throwable): LegalErrorKind = when (e) {
        is IOException -> LegalErrorKind.Network
        is HttpException -> LegalErrorKind.Server
        else -> LegalErrorKind.Server
    }
}
