/*
 * Holds today's attendance for the attendance screen and runs its actions: fetch, clock in, clock
 * out, pause and resume. Each action picks the LB or CFN endpoints per call and writes the result
 * into one UI state flow, which starts as Loading or as an attendance handed over at construction.
 * Failures become either a state change (Hidden, LoadError) or a one-shot event that the screen
 * clears with consumeEvent. A busy flag inside Content blocks a second action while one is
 * running; setBusy clears it on each failure path.
 */
package com.example.dpp_lite_mobile.ui.attendance

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.data.AttendanceSession
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.AttendanceDto
import com.example.dpp_lite_mobile.network.AttendancePauseDto
import com.example.dpp_lite_mobile.network.AttendanceSessionDto
import com.example.dpp_lite_mobile.network.LbPauseRequest
import com.example.dpp_lite_mobile.network.PauseRequest
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import retrofit2.HttpException

class AttendanceViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow<AttendanceUiState>(AttendanceUiState.Loading)
    val state: StateFlow<AttendanceUiState> = _state.asStateFlow()

    /**
     * Holds only one event. A new event overwrites one the screen has not consumed yet, and it
     * stays set until consumeEvent clears it.
     */
    private val _event = MutableStateFlow<AttendanceEvent?>(null)
    val event: StateFlow<AttendanceEvent?> = _event.asStateFlow()

    init {
        // Show an attendance handed over through AttendanceSession, if any,
        // without waiting for a fetch.
        AttendanceSession.consume()?.let { _state.value = AttendanceUiState.Content(it) }
    }

    /** Attendance calls go to the LB endpoints while an LB session is stored, otherwise to the CFN ones. */
    private val isLb: Boolean get() = LbSessionStore.get(getApplication()) != null

    /**
     * Maps the LB attendance status onto the CFN-shaped [AttendanceDto] the
     * screen renders. The status is derived from the current pause and the
     * clocked-in flag; the current pause, if any, becomes the session's pause.
     */
    private suspend fun lbAttendance(): AttendanceDto {
        // The LB path always builds its result from this status call, so the action methods call
        // it again after their own request.
        val lb = ApiClient.mobileApi.lbGetAttendanceStatus()
        val session = lb.session
        val currentPause = lb.currentPause
        val paused = currentPause != null
        // Order matters: a current pause wins over the clocked-in flag. For example, clockedIn =
        // true with a non-null currentPause yields "paused".
        val status = when {
            paused -> "paused"
            lb.clockedIn -> "clocked_in"
            else -> "not_clocked_in"
        }
        // The session's pause list holds at most the current pause. It is empty when not paused
        // and is never filled from any other pause.
        val asDto = session?.let {
            AttendanceSessionDto(
                it.id,
                it.clockInAt,
                it.clockOutAt,
                it.autoClockedOut,
                listOfNotNull(
                    currentPause?.let { p ->
                        AttendancePauseDto(p.id, p.pausedAt, p.resumedAt, p.reason, p.autoResumedOnClose)
                    }
                ),
            )
        }
        // With no session, workDate is "", the session is null and the session list is empty.
        // Otherwise the list holds that one session.
        return AttendanceDto(status, session?.workDate ?: "", asDto, listOfNotNull(asDto))
    }

    /** Fetch (or re-fetch) today's attendance state. */
    fun refresh() {
        viewModelScope.launch {
            try {
                // isLb is read again on every call, so storing or clearing an LB session between
                // calls switches endpoints without recreating this object.
                val a = if (isLb) lbAttendance() else ApiClient.mobileApi.getTodayAttendance().attendance
                _state.value = AttendanceUiState.Content(a)
            } catch (e: HttpException) {
                // Any other status code, like other exceptions, shows LoadError only if no content
                // is on screen yet.
                when (e.code()) {
                    // 401 leaves the state untouched.
                    401 -> {}
                    403 -> _state.value = AttendanceUiState.Hidden
                    else -> failLoad()
                }
            } catch (_: IOException) {
                failLoad()
            } catch (_: Exception) {
                failLoad()
            }
        }
    }

    /** Clock in; on the LB the status is re-read after the call. */
    fun clockIn() {
        // The guard works only while the state is Content. In Loading, LoadError or Hidden, busy()
        // is false and setBusy does nothing, so calls there are not blocked.
        if (busy()) return
        setBusy(true)
        viewModelScope.launch {
            try {
                val a = if (isLb) {
                    ApiClient.mobileApi.lbClockIn()
                    // The LB clock-in response is ignored. If this second read fails, the catch
                    // blocks report an error even though clocking in may have succeeded.
                    lbAttendance()
                } else {
                    ApiClient.mobileApi.clockIn().attendance
                }
                // On success, busy is not cleared with setBusy. The Content built here replaces
                // the busy Content and gets the busy value that its constructor gives by default.
                _state.value = AttendanceUiState.Content(a)
            } catch (e: HttpException) {
                // Busy is cleared before branching, so a 401 leaves the old content in place, no
                // longer busy.
                setBusy(false)
                when (e.code()) {
                    401 -> {}
                    403 -> _state.value = AttendanceUiState.Hidden
                    else -> _event.value = AttendanceEvent.Unknown
                }
            } catch (_: IOException) {
                setBusy(false)
                _event.value = AttendanceEvent.Network
            } catch (_: Exception) {
                setBusy(false)
                _event.value = AttendanceEvent.Unknown
            }
        }
    }

    /** Clock out. 409 = not clocked in → inform and refresh. */
    fun clockOut() {
        if (busy()) return
        setBusy(true)
        viewModelScope.launch {
            try {
                val a = if (isLb) {
                    ApiClient.mobileApi.lbClockOut()
                    lbAttendance()
                } else {
                    ApiClient.mobileApi.clockOut().attendance
                }
                _state.value = AttendanceUiState.Content(a)
            } catch (e: HttpException) {
                setBusy(false)
                when (e.code()) {
                    401 -> {}
                    403 -> _state.value = AttendanceUiState.Hidden
                    409 -> {
                        // The event is set first. refresh() then starts its own coroutine, which
                        // later replaces the state with fresh content.
                        _event.value = AttendanceEvent.NotClockedIn
                        refresh()
                    }
                    else -> _event.value = AttendanceEvent.Unknown
                }
            } catch (_: IOException) {
                setBusy(false)
                _event.value = AttendanceEvent.Network
            } catch (_: Exception) {
                setBusy(false)
                _event.value = AttendanceEvent.Unknown
            }
        }
    }

    /** Pause. 409 → map the conflict, inform and refresh. Reason trimmed and capped at 200 chars. */
    fun pause(reason: String) {
        if (busy()) return
        // A blank or whitespace-only reason returns quietly, without setting busy and without an
        // event.
        val trimmed = reason.trim().takeIf { it.isNotEmpty() } ?: return
        // The cap applies after trimming. A 250-character reason keeps its first 200 characters,
        // which may end in spaces that are not trimmed again.
        val cleaned = trimmed.take(200)
        setBusy(true)
        viewModelScope.launch {
            try {
                val a = if (isLb) {
                    ApiClient.mobileApi.lbPauseAttendance(LbPauseRequest(cleaned))
                    lbAttendance()
                } else {
                    ApiClient.mobileApi.pause(PauseRequest(cleaned)).attendance
                }
                _state.value = AttendanceUiState.Content(a)
            } catch (e: HttpException) {
                setBusy(false)
                when (e.code()) {
                    401 -> {}
                    403 -> _state.value = AttendanceUiState.Hidden
                    409 -> {
                        // The 409 body tells the conflicts apart. An unreadable or unknown code
                        // falls back to Unknown, but refresh still runs.
                        _event.value = pauseConflict(e)
                        refresh()
                    }
                    else -> _event.value = AttendanceEvent.Unknown
                }
            } catch (_: IOException) {
                setBusy(false)
                _event.value = AttendanceEvent.Network
            } catch (_: Exception) {
                setBusy(false)
                _event.value = AttendanceEvent.Unknown
            }
        }
    }

    /** Resume. 409 → map the conflict, inform and refresh. */
    fun resume() {
        if (busy()) return
        setBusy(true)
        viewModelScope.launch {
            try {
                val a = if (isLb) {
                    ApiClient.mobileApi.lbResumeAttendance()
                    lbAttendance()
                } else {
                    ApiClient.mobileApi.resume().attendance
                }
                _state.value = AttendanceUiState.Content(a)
            } catch (e: HttpException) {
                setBusy(false)
                when (e.code()) {
                    401 -> {}
                    403 -> _state.value = AttendanceUiState.Hidden
                    409 -> {
                        _event.value = resumeConflict(e)
                        refresh()
                    }
                    else -> _event.value = AttendanceEvent.Unknown
                }
            } catch (_: IOException) {
                setBusy(false)
                _event.value = AttendanceEvent.Network
            } catch (_: Exception) {
                setBusy(false)
                _event.value = AttendanceEvent.Unknown
            }
        }
    }

    /**
     * Call this once the current event has been shown, so that it is not shown again.
     */
    fun consumeEvent() {
        _event.value = null
    }

    /** Map a pause 409 body `error` to its event. */
    private fun pauseConflict(e: HttpException): AttendanceEvent = when (errorCode(e)) {
        "already_paused" -> AttendanceEvent.AlreadyPaused
        "not_clocked_in" -> AttendanceEvent.NotClockedIn
        else -> AttendanceEvent.Unknown
    }

    /**
     * Same mapping as pauseConflict, but for resume's 409 codes "not_paused" and "not_clocked_in".
     */
    private fun resumeConflict(e: HttpException): AttendanceEvent = when (errorCode(e)) {
        "not_paused" -> AttendanceEvent.NotPaused
        "not_clocked_in" -> AttendanceEvent.NotClockedIn
        else -> AttendanceEvent.Unknown
    }

    /**
     * Any read or parse failure gives null, and so does an empty error field, so callers fall back
     * to Unknown. The error body is read from the exception's response.
     */
    private fun errorCode(e: HttpException): String? = try {
        e.response()?.errorBody()?.string()?.let {
            ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it).error.ifEmpty { null }
        }
    } catch (_: Exception) {
        null
    }

    private fun busy(): Boolean {
        // Busy exists only inside Content. Every other state counts as not busy.
        val cur = _state.value
        return cur is AttendanceUiState.Content && cur.busy
    }

    private fun setBusy(busy: Boolean) {
        // update applies the change atomically, and states other than Content pass through
        // unchanged.
        _state.update { cur -> if (cur is AttendanceUiState.Content) cur.copy(busy = busy) else cur }
    }

    /** A load failed: show the error state only when no content is displayed yet. */
    private fun failLoad() {
        // Keeps content that is already on screen when a later fetch fails. LoadError replaces
        // only Loading, Hidden or an earlier LoadError.
        if (_state.value !is AttendanceUiState.Content) {
            _state.value = AttendanceUiState.LoadError
        }
    }
}
