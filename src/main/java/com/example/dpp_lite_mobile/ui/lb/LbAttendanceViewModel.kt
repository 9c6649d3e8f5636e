package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.LbPauseRequest
import java.io.IOException
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * ViewModel do ponto LB.
 *
 * Cada ação (bater ponto, pausa, retomada) chama a API e depois revalida o
 * status — o servidor é a fonte da verdade.
 *
 * Cada mutação bem-sucedida carrega um eco da ação (`event`) para a tela
 * exibir a confirmação. `consumeEvent` zera o eco depois que a tela o consome.
 */
class LbAttendanceViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbAttendanceUiState())
    val state: StateFlow<LbAttendanceUiState> = _state.asStateFlow()

    private var historyRange: Pair<LocalDate, LocalDate>? = null

    /**
     * Carrega o status atual. Ignora chamadas enquanto uma já está em curso.
     */
    fun refresh() {
        if (_state.value.loading) return
        // This clears the previous load error so a stale message does not outlive the retry.
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                val status = ApiClient.mobileApi.lbGetAttendanceStatus()
                _state.update {
                    it.copy(
                        loading = false,
                        loaded = true,
                        clockedIn = status.clockedIn,
                        session = status.session,
                        currentPause = status.currentPause,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(loading = false, loadError = classify(e)) }
            }
        }
    }

    fun clockIn() = act(LbAttendanceEvent.ClockedIn) { ApiClient.mobileApi.lbClockIn() }

    fun clockOut() = act(LbAttendanceEvent.ClockedOut) { ApiClient.mobileApi.lbClockOut() }

    fun pause(reason: String) {
        // A blank reason is rejected locally: no request is sent and no status refresh follows.
        // The reason sent is trimmed, so "  lunch " goes out as "lunch".
        if (reason.isBlank()) {
            _state.update { it.copy(actionError = LbAttendanceError.ReasonRequired) }
            return
        }
        act(LbAttendanceEvent.Paused) {
            ApiClient.mobileApi.lbPauseAttendance(LbPauseRequest(reason.trim()))
        }
    }

    fun resume() = act(LbAttendanceEvent.Resumed) { ApiClient.mobileApi.lbResumeAttendance() }

    /** Descarta o eco de uma mutação já consumido pela tela. */
    fun consumeEvent() = _state.update { it.copy(event = null) }

    /** Descarta um erro de mutação já consumido (toast) pela tela. */
    fun consumeActionError() = _state.update { it.copy(actionError = null) }

    /** Pesquisa o histórico de pontos no intervalo: `yyyy-mm-dd`. */
    fun loadHistory(from: LocalDate, to: LocalDate) {
        if (_state.value.historyLoading && historyRange == (from to to)) return
        historyRange = from to to
        _state.update { it.copy(historyLoading = true, historyError = null) }
        viewModelScope.launch {
            try {
                // `LocalDate.toString()` gives the zero-padded ISO form. The order of `from` and
                // `to` is not checked here; the server's `invalid_range` maps to `InvalidRange`.
                val res = ApiClient.mobileApi.lbGetAttendanceHistory(from.toString(), to.toString())
                if (historyRange != (from to to)) return@launch
                _state.update { it.copy(historyLoading = false, history = res.sessions) }
            } catch (e: Throwable) {
                if (historyRange != (from to to)) return@launch
                _state.update { it.copy(historyLoading = false, historyError = classify(e)) }
            }
        }
    }

    /** Executa uma mutação e revalida o status ao final (sucesso ou erro). */
    private fun act(event: LbAttendanceEvent, block: suspend () -> Unit) {
        // A second call while a mutation is in flight is dropped, not queued, so a double tap
        // sends one request.
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                block()
                // Eco só na mutação bem-sucedida.
                _state.update { it.copy(submitting = false, event = event) }
            } catch (e: Throwable) {
                _state.update { it.copy(submitting = false, actionError = classify(e)) }
            }
            // Revalida independentemente: o status é a verdade do servidor.
            refreshNow()
        }
    }

    /** Revalida sem mexer no estado de loading (chamado após uma mutação). */
    private suspend fun refreshNow() {
        // This does not touch `loading` or `error`, so a `refresh()` call can still run alongside
        // it. On failure the previous status stays as it was.
        try {
            val status = ApiClient.mobileApi.lbGetAttendanceStatus()
            _state.update {
                it.copy(
                    loaded = true,
                    clockedIn = status.clockedIn,
                    session = status.session,
                    currentPause = status.currentPause,
                )
            }
        } catch (_: Throwable) {
            // Falha na revalidação é ignorada.
        }
    }

    private fun classify(e: Throwable): LbAttendanceError {
        // This is checked before `HttpException`, so failures with no HTTP response map to
        // `Network`.
        if (e is IOException) return LbAttendanceError.Network
        if (e is HttpException) {
            // Any failure to read or parse the error body yields no code, and the result becomes
            // `Unknown`.
            val code = try {
                e.response()?.errorBody()?.string()
                    ?.let { ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it).error }
                    ?.ifEmpty { null }
            } catch (_: Exception) {
                null
            }
            return when (code) {
                "already_clocked_in" -> LbAttendanceError.AlreadyClockedIn
                "not_clocked_in" -> LbAttendanceError.NotClockedIn
                "already_paused" -> LbAttendanceError.AlreadyPaused
                "not_paused" -> LbAttendanceError.NotPaused
                "reason_required" -> LbAttendanceError.ReasonRequired
                "invalid_range" -> LbAttendanceError.InvalidRange
                else -> LbAttendanceError.Unknown
            }
        }
        // Any other throwable, such as a failure to decode a successful response, becomes
        // `Unknown`.
        return LbAttendanceError.Unknown
    }
}
