/*
 * Drives the attendance adjustment screen by holding one immutable UI state in a StateFlow: each
 * public call copies the state, starts a network call on viewModelScope, then copies the result
 * back in. Each request picks one of two endpoint families, depending on whether LbSessionStore
 * returns a session, and LB replies are mapped with toShared() so the state holds one request
 * type. Flags in the state (isLoading, monthLoading, submitting, inFlightCancelIds) block
 * duplicate calls. One-shot outcomes are exposed as an event that the UI clears with consumeEvent.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateAdjustmentRequest
import com.example.dpp_lite_mobile.network.CreateLbAdjustmentRequest
import java.io.IOException
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

class AttendanceAdjustViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(AttendanceAdjustUiState())
    val state: StateFlow<AttendanceAdjustUiState> = _state.asStateFlow()

    /**
     * Checked on every call, not cached, so a session that appears or goes away switches endpoints
     * on the next request.
     */
    private fun isLb(): Boolean = LbSessionStore.get(getApplication()) != null

    /** 我的申请列表 */
    fun loadMyRequests() {
        // A call made while a list load is running returns at once, so a refresh asked for
        // meanwhile, such as the one cancel makes after a 404, is dropped.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, requestsError = null) }
        viewModelScope.launch {
            try {
                val list = if (isLb()) {
                    ApiClient.mobileApi.lbGetMyAdjustments().requests.map { it.toShared() }
                } else {
                    ApiClient.mobileApi.getMyAdjustments().requests
                }
                _state.update { it.copy(requests = list, isLoading = false, requestsLoaded = true, requestsError = null) }
            } catch (e: Throwable) {
                // On failure the earlier list and requestsLoaded are kept; only the error kind
                // changes.
                _state.update { it.copy(isLoading = false, requestsError = classify(e)) }
            }
        }
    }

    /** 加载候选考勤记录。month 缺省为 state.month。 */
    fun loadMonth(month: YearMonth = _state.value.month) {
        // While a month is loading, a second call for that month is dropped; a shiftMonth at that
        // time loads the new month, and the old month's reply is then ignored.
        if (_state.value.monthLoading && _state.value.month == month) return
        // The month is set before the request starts, because the checks after the reply compare
        // against it.
        _state.update { it.copy(month = month, monthLoading = true, monthError = null) }
        viewModelScope.launch {
            try {
                // 仅请求「当前选中月」的候选记录，用 range 端点保证范围收敛在该月
                val startDate = month.atDay(1).toString()
                // For example, February 2024 gives the range 2024-02-01 to 2024-02-29.
                val endDate = month.atEndOfMonth().toString()
                val resp = if (isLb()) {
                    ApiClient.mobileApi.lbGetAdjustmentCandidatesRange(startDate, endDate)
                } else {
                    ApiClient.mobileApi.getAdjustmentCandidatesRange(startDate, endDate)
                }
                // The reply is for a month the user has already left, so it is dropped and
                // monthLoading stays as the newer load set it.
                if (_state.value.month != month) return@launch
                _state.update { it.copy(sessions = resp.sessions, monthLoading = false, monthLoaded = true, monthError = null) }
            } catch (e: Throwable) {
                if (_state.value.month != month) return@launch
                // 月数据失败不阻塞申请列表：清空 sessions，并记录 monthError
                _state.update { it.copy(sessions = emptyList(), monthLoading = false, monthLoaded = true, monthError = classify(e)) }
            }
        }
    }

    /** 前/后翻一个月并加载该月候选记录。 */
    fun shiftMonth(delta: Long) {
        // Delta may be negative, and plusMonths crosses years: January 2025 with -1 gives December
        // 2024.
        val target = _state.value.month.plusMonths(delta)
        loadMonth(target)
    }

    /**
     * 修改打卡：提交 edit 类型的调整申请。
     * reason 去除首尾空白后为空则不传。
     */
    fun submitEdit(attendanceRecordId: String, clockInIso: String, clockOutIso: String, reason: String?) {
        submit(
            CreateAdjustmentRequest(
                actionType = "edit",
                attendanceRecordId = attendanceRecordId,
                clockInAt = clockInIso,
                clockOutAt = clockOutIso,
                reason = reason?.trim()?.ifBlank { null }
            )
        )
    }

    /**
     * 补录打卡：按 target_work_date 提交 create 类型的调整申请。
     * reason 去除首尾空白后为空则不传。
     */
    fun submitCreate(targetWorkDate: LocalDate, clockInIso: String, clockOutIso: String, reason: String?) {
        submit(
            CreateAdjustmentRequest(
                actionType = "create",
                targetWorkDate = targetWorkDate.toString(),
                clockInAt = clockInIso,
                clockOutAt = clockOutIso,
                reason = reason?.trim()?.ifBlank { null }
            )
        )
    }

    /**
     * Both submit paths share this method, and the submitting flag blocks a second submit until
     * this one finishes.
     */
    private fun submit(body: CreateAdjustmentRequest) {
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true) }
        viewModelScope.launch {
            try {
                // 将返回的申请记录插入列表头部；LB 响应经 toShared() 转换
                val created = if (isLb()) {
                    // The shared request body is rebuilt for the LB endpoint, and
                    // attendanceRecordId is sent as lbAttendanceRecordId.
                    ApiClient.mobileApi.lbCreateAdjustment(
                        CreateLbAdjustmentRequest(
                            actionType = body.actionType,
                            lbAttendanceRecordId = body.attendanceRecordId,
                            targetWorkDate = body.targetWorkDate,
                            clockInAt = body.clockInAt,
                            clockOutAt = body.clockOutAt,
                            reason = body.reason
                        )
                    ).request?.toShared()
                } else {
                    ApiClient.mobileApi.createAdjustment(body).request
                }
                // If the server returns no request object, the list stays the same but
                // SubmitSuccess is still raised.
                _state.update {
                    it.copy(
                        requests = if (created != null) listOf(created) + it.requests else it.requests,
                        submitting = false,
                        event = AdjEvent.SubmitSuccess
                    )
                }
            } catch (e: Throwable) {
                // 失败一律 SubmitFailed
                _state.update { it.copy(submitting = false, event = AdjEvent.SubmitFailed) }
            }
        }
    }

    /** 撤销待审核申请。 */
    fun cancel(id: String) {
        // Cancels are tracked per id, so different requests can be cancelled at the same time, but
        // the same one only once.
        if (_state.value.inFlightCancelIds.contains(id)) return
        _state.update { it.copy(inFlightCancelIds = it.inFlightCancelIds + id) }
        viewModelScope.launch {
            try {
                val updated = if (isLb()) {
                    ApiClient.mobileApi.lbCancelAdjustment(id).request?.toShared()
                } else {
                    ApiClient.mobileApi.cancelAdjustment(id).request
                }
                _state.update {
                    it.copy(
                        requests = it.requests.map { r -> if (r.id == id && updated != null) updated else r },
                        inFlightCancelIds = it.inFlightCancelIds - id,
                        event = AdjEvent.CancelSuccess
                    )
                }
            } catch (e: Throwable) {
                val code = (e as? HttpException)?.code()
                // A 409 status gives CancelNotPending; every other failure, 404 included, gives
                // CancelFailed.
                val event = if (code == 409) AdjEvent.CancelNotPending else AdjEvent.CancelFailed
                _state.update { it.copy(inFlightCancelIds = it.inFlightCancelIds - id, event = event) }
                // 本地数据已过期：刷新申请列表
                if (code == 404 || code == 409) loadMyRequests()
            }
        }
    }

    /**
     * The UI calls this after handling an event so that the next state emission does not show it
     * again.
     */
    fun consumeEvent() {
        _state.update { it.copy(event = null) }
    }

    /**
     * Among HTTP errors only 401 and 403 are told apart, and other status codes become Unknown. An
     * IOException, where no response arrived, becomes Network.
     */
    private fun classify(e: Throwable): AdjErrorKind = when {
        e is HttpException && e.code() == 401 -> AdjErrorKind.Unauthorized
        e is HttpException && e.code() == 403 -> AdjErrorKind.Forbidden
        e is IOException -> AdjErrorKind.Network
        else -> AdjErrorKind.Unknown
    }
}
