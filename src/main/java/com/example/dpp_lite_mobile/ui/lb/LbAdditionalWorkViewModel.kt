/*
 * Keeps one state flow for a list of additional-work records and one open record card. refresh
 * loads the list for the current tab, and in Record mode only the user's own records. openDetail
 * and loadDetail fetch a single record, while confirm and delete act on the open record, close it
 * and reload the list. Two sequence counters let only the latest list or detail request write to
 * state. Events and action errors stay in state until the consume methods clear them.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Список + детальная карточка Доп. работ (LB «ЕЛ»).
 */
class LbAdditionalWorkViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbAwUiState())
    val state: StateFlow<LbAwUiState> = _state.asStateFlow()

    private var started = false
    /**
     * Incremented by each refresh; a reply whose captured value no longer matches is dropped. For
     * example, refresh on tab A takes 1, then setTab(B) takes 2, so A's late reply carrying 1
     * cannot overwrite B's rows.
     */
    private var refreshSeq = 0
    /**
     * Plays the same role for detail loads, and closeDetail, confirm and delete also raise it to
     * invalidate any load still in flight.
     */
    private var detailSeq = 0

    /** Идемпотентный старт: повторный вызов — no-op. */
    fun start(mode: LbAwMode) {
        if (started) return
        started = true
        _state.update { it.copy(mode = mode) }
        refresh()
    }

    fun setTab(tab: LbAwTab) {
        if (_state.value.tab == tab) return
        // Rows are cleared so the previous tab's records are not shown while the new tab loads.
        _state.update { it.copy(tab = tab, rows = emptyList()) }
        refresh()
    }

    fun refresh() {
        val tab = _state.value.tab
        val mode = _state.value.mode
        val seq = ++refreshSeq
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                // В режиме Record запрашиваем только свои записи (mine=1).
                val mine = if (mode == LbAwMode.Record) 1 else null
                val res = ApiClient.mobileApi.lbGetAdditionalWorkRecords(tab.status, mine)
                // Only the latest request clears loading, so an outdated reply cannot hide the
                // spinner of a newer load.
                if (seq == refreshSeq) _state.update { it.copy(loading = false, rows = res.records) }
            } catch (t: Throwable) {
                if (seq == refreshSeq) _state.update { it.copy(loading = false, loadError = lbAwClassify(t)) }
            }
        }
    }

    fun openDetail(id: String) {
        _state.update {
            it.copy(
                detailLoading = true,
                detail = null,
            )
        }
        loadDetail(id)
    }

    fun closeDetail() {
        // Raising the counter makes a pending loadDetail discard its reply, so the card is not
        // reopened after it was closed.
        detailSeq++
        _state.update {
            it.copy(
                detail = null,
                detailLoading = false,
            )
        }
    }

    private fun loadDetail(id: String) {
        val seq = ++detailSeq
        viewModelScope.launch {
            try {
                // null → NotFound, исключение → классифицированная ошибка.
                val record = ApiClient.mobileApi.lbGetAdditionalWorkRecord(id).record
                if (seq != detailSeq) return@launch
                // A missing record leaves detail as it was and reports NotFound through
                // actionError, not loadError.
                if (record == null) {
                    _state.update {
                        it.copy(
                            detailLoading = false,
                            actionError = LbAwError.NotFound,
                        )
                    }
                } else {
                    _state.update { it.copy(detailLoading = false, detail = record) }
                }
            } catch (t: Throwable) {
                if (seq == detailSeq) _state.update { it.copy(detailLoading = false, actionError = lbAwClassify(t)) }
            }
        }
    }

    /**
     * После сохранения формы: событие [LbAwEvent.Saved], затем перезапрос
     * открытой карточки (если есть) и списка.
     */
    fun onSaved() {
        _state.update { it.copy(event = LbAwEvent.Saved) }
        // The reload does not set detailLoading or clear detail, so the current card stays visible
        // until the fresh record replaces it.
        _state.value.detail?.id?.let { loadDetail(it) }
        refresh()
    }

    /** Подтверждает открытую запись, если это разрешено (canConfirm). */
    fun confirm() {
        val id = _state.value.detail?.id ?: return
        if (!_state.value.canConfirm) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.lbConfirmAdditionalWorkRecord(id)
                // Raised before detail is cleared, so a detail load started earlier cannot bring
                // back the card being closed.
                detailSeq++
                // После подтверждения: вкладка «Подтверждённые», карточка закрывается.
                _state.update {
                    // The tab is assigned directly rather than through setTab, so the refresh that
                    // follows reads Confirmed from state.
                    it.copy(submitting = false, tab = LbAwTab.Confirmed, detail = null, event = LbAwEvent.Confirmed)
                }
                refresh()
            } catch (t: Throwable) {
                // Failures here are not sequence-checked: submitting is always reset and the
                // classified error goes to actionError.
                _state.update { it.copy(submitting = false, actionError = lbAwClassify(t)) }
            }
        }
    }

    /** Удаляет открытую запись, если разрешено редактирование (canEdit). */
    fun delete() {
        val id = _state.value.detail?.id ?: return
        if (!_state.value.canEdit) return
        _state.update { it.copy(submitting = true, actionError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.lbDeleteAdditionalWorkRecord(id)
                detailSeq++
                _state.update { it.copy(submitting = false, detail = null, event = LbAwEvent.Deleted) }
                refresh()
            } catch (t: Throwable) {
                _state.update { it.copy(submitting = false, actionError = lbAwClassify(t)) }
            }
        }
    }

    /**
     * The UI calls this after handling an event so the same event is not handled again.
     */
    fun consumeEvent() = _state.update { it.copy(event = null) }
    fun consumeActionError() = _state.update { it.copy(actionError = null) }
}
