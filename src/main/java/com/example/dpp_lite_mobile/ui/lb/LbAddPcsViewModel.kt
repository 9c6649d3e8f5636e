package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbAddPcsRequest
import com.example.dpp_lite_mobile.network.LbBundleScanRequest
import com.example.dpp_lite_mobile.network.LbExceedsAvailableBody
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import retrofit2.HttpException
import java.io.IOException

// ─── ViewModel ─────────────────────────────────────────────────────────────────

/**
 * Drives the Add-pcs-to-open-bundle flow. Three phases: scan → show current
 * bundle + number input → success.
 *
 * Once a bundle is resolved, the input is hard-capped at `available`:
 *   - The input is filtered to digits only (no decimals, no negatives).
 *   - The amount is re-clamped every keystroke so rapid typing can't
 *     sneak past the cap.
 *   - A backend `exceeds_available` rejection refreshes the cap and is
 *     surfaced through `rejectedAvailable` instead of as an error.
 *
 * Error mapping:
 *   • 404                  → BundleNotFound
 *   • `invalid_amount`     → InvalidAmount
 *   • `invalid_request`    → Validation
 *   • IOException          → Network
 *   • else                 → Unknown
 */
class LbAddPcsViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbAddPcsUiState())
    val state: StateFlow<LbAddPcsUiState> = _state.asStateFlow()

    // ── Actions ────────────────────────────────────────────────────────────────

    /** Resolve a freshly-scanned bundle. */
    fun onScanned(payload: String) {
        // `scanning` is set before the coroutine starts, so a second scan arriving while the first
        // request is pending is dropped.
        if (_state.value.scanning) return  // ignore re-entrant scans
        _state.update { it.copy(scanning = true, error = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbScanBundle(
                    LbBundleScanRequest(payload = payload.trim()),
                )
                val bundle = response.bundle
                _state.update {
                    it.copy(
                        scanning = false,
                        bundle = bundle,
                        available = response.batch?.pcsAvailableToAdd ?: 0,
                        amount = "",
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(scanning = false, error = classify(e)) }
            }
        }
    }

    /** Reset back to the idle scan state. */
    fun reset() {
        // `scanning`, `submitting`, `addedPcs` and `addedToBundleNumber` are left as they were.
        _state.update {
            it.copy(
                bundle = null,
                available = 0,
                amount = "",
                error = null,
                rejectedAvailable = null,
            )
        }
    }

    /**
     * Mutate the amount the operator typed, clamping to `available` as
     * they type so we never display a number above the cap. Digits only —
     * no decimals, no negatives.
     */
    fun setAmount(input: String) {
        val available = _state.value.available
        // With no cap, typing is dropped entirely and the amount keeps its last value.
        if (available <= 0) return
        // Strip everything except digits.
        val digits = input.filter { it.isDigit() }
        if (digits.isEmpty()) {
            _state.update { it.copy(amount = "") }
            return
        }
        // Too many digits to fit an Int falls back to the cap itself.
        val parsed = digits.toIntOrNull()
        // With available = 50, "120" becomes "50" and "7" stays "7". "99999999999" overflows Int,
        // so `toIntOrNull` gives null and the amount becomes "50".
        val clamped = parsed?.coerceAtMost(available) ?: available
        _state.update { it.copy(amount = clamped.toString()) }
    }

    /** Final submit — POSTs the resolved bundle + entered quantity. */
    fun submit() {
        // Read the state once so the bundle id and the value sent come from the same snapshot.
        // Each guard returns without touching `submitting`, so a blocked submit leaves no spinner.
        val snapshot = _state.value
        val bundle = snapshot.bundle ?: return
        val bundleId = bundle.id ?: return
        val value = snapshot.value ?: return
        if (!snapshot.canSubmit) return
        // Drop any earlier `exceeds_available` warning so it can't show beside this submit's
        // outcome.
        _state.update { it.copy(submitting = true, error = null, rejectedAvailable = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.lbAddBundlePcs(
                    bundleId = bundleId,
                    body = LbAddPcsRequest(addedPcs = value),
                )
                _state.update {
                    it.copy(
                        submitting = false,
                        // Refresh the available cap from the server's
                        // post-add figure.
                        available = response.batch?.availableToAdd ?: 0,
                        addedPcs = value,
                        addedToBundleNumber = it.bundle?.bundleNumber ?: 0,
                    )
                }
            } catch (e: Throwable) {
                onFailure(e)
            }
        }
    }

    /**
     * Maps any failure that escaped [submit]'s launch block to UI state.
     * Distinguishes non-HTTP failures (network, unknown) from HTTP ones
     * whose body is checked for the `exceeds_available` warning before
     * falling back to an error.
     */
    private fun onFailure(e: Throwable) {
        when (e) {
            is IOException -> _state.update {
                it.copy(submitting = false, error = LbAddPcsError.Network)
            }
            is HttpException -> {
                val raw = rawBody(e)
                val code = codeOf(raw)
                // This rejection sets `rejectedAvailable` and leaves `error` null (it was cleared at
                // submit start), so the UI shows a warning rather than an error.
                if (code == "exceeds_available") {
                    // Pull the accepted figure out of the body so the
                    // warning can name it. Defaults to 0 when the body
                    // can't be decoded.
                    val accepted = raw?.let {
                        runCatching {
                            ApiClient.errorJson.decodeFromString<LbExceedsAvailableBody>(it).available
                        }.getOrNull()
                    } ?: 0
                    _state.update {
                        it.copy(
                            submitting = false,
                            rejectedAvailable = accepted,
                            // Clear the operator's input so they retype
                            // against the fresh cap.
                            amount = "",
                            available = accepted,
                        )
                    }
                } else {
                    val error = when (code) {
                        "invalid_amount" -> LbAddPcsError.InvalidAmount
                        "invalid_request" -> LbAddPcsError.Validation
                        else ->
                            if (e.code() == 404) LbAddPcsError.BundleNotFound
                            else LbAddPcsError.Unknown
                    }
                    _state.update { it.copy(submitting = false, error = error) }
                }
            }
            else -> _state.update {
                it.copy(submitting = false, error = LbAddPcsError.Unknown)
            }
        }
    }

    /** Clears the sticky error after it has been shown (e.g. on dismiss). */
    fun consumeError() {
        _state.update { it.copy(error = null) }
    }

    /**
     * Dismisses the `exceeds_available` warning — mirrors [consumeError]
     * for the same "read once, then stop showing" semantics.
     */
    fun consumeRejection() {
        _state.update { it.copy(rejectedAvailable = null) }
    }

    // ── Error mapping ──────────────────────────────────────────────────────────

    private fun classify(e: Throwable): LbAddPcsError {
        return when (e) {
            is IOException -> LbAddPcsError.Network
            is HttpException -> {
                // A 404 wins here before the body is read. `onFailure` checks the body code first,
                // so a submit 404 carrying `invalid_amount` becomes InvalidAmount, but the same
                // scan response becomes BundleNotFound.
                if (e.code() == 404) return LbAddPcsError.BundleNotFound
                val code = codeOf(rawBody(e))
                when (code) {
                    "invalid_amount" -> LbAddPcsError.InvalidAmount
                    "invalid_request" -> LbAddPcsError.Validation
                    else -> LbAddPcsError.Unknown
                }
            }
            else -> LbAddPcsError.Unknown
        }
    }

    /**
     * Reads the raw error body off an [HttpException] once so both
     * [codeOf] and the `exceeds_available` handler in [onFailure] decode
     * the same string. `Response.errorBody()` is a one-shot stream on OkHttp.
     */
    private fun rawBody(e: HttpException): String? {
        return try {
            e.response()?.errorBody()?.string()
        } catch (_: Exception) { null }
    }

    private fun codeOf(body: String?): String? {
        if (body == null) return null
        return try {
            // An empty `error` string counts as no code, so the caller falls through to
            // status-based mapping.
            ApiClient.errorJson.decodeFromString<ApiErrorBody>(body).error
                .takeIf { it.isNotEmpty() }
        } catch (_: Exception) { null }
    }
}
