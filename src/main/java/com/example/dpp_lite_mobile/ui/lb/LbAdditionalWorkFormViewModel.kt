package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LbAdditionalWorkDetailDto
import com.example.dpp_lite_mobile.network.LbAdditionalWorkItemInput
import com.example.dpp_lite_mobile.network.LbAdditionalWorkRequest
import com.example.dpp_lite_mobile.network.LbGarmentTaskOptionDto
import com.example.dpp_lite_mobile.network.LbGroupMemberDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 추가 작업 입력/수정 화면 상태.
 *
 * 컨테이너(대사+지시서)와 전표를 고른 뒤 (대상 계정·garmentTask·수량) 행을
 * 편집하고, `editingId` 가 없으면 생성 요청, 있으면 수정 요청으로 제출한다.
 *
 * - schedules + accounts 카탈로그는 비어 있을 때 로드한다.
 * - 전표 선택 시 garment-tasks 를 조회해 행의 task Pick 에 쓴다.
 * - 컨테이너/전표 변경 → 모든 행의 task 비움.
 */
class LbAdditionalWorkFormViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbAwFormUiState())
    val state: StateFlow<LbAwFormUiState> = _state.asStateFlow()

    /**
     * Keys only increase and are never reused, not even by startCreate, so removeRow and updateRow
     * each target exactly one row after removals.
     */
    private var nextKey = 0L
    private fun key(): Long = nextKey++

    /** Increases with each loadTasks call; only the latest call may apply its response. */
    private var tasksRequest = 0L

    // ---- 모드 진입 ----------------------------------------------------------

    /** 생성 모드로 진입. 이전 호출의 선택/행/제출 상태를 비우고, 카탈로그가
     *  아직 없으면 로드한다. 행은 비어 있는 상태로 시작한다. */
    fun startCreate() {
        _state.update {
            it.copy(
                editingId = null,
                scheduleId = null,
                scheduleLabel = "",
                itemId = null,
                batchLabel = "",
                tasks = emptyList(),
                rows = emptyList(),
                submitError = null,
                saved = false,
            )
        }
        loadCatalogIfNeeded()
    }

    /** 수정 모드로 진입. 기록의 컨테이너/전표를 채우고, 전표가 있으면 그
     *  garmentTask 카탈로그를 로드한 뒤 기록의 항목으로 행을 채운다. */
    fun startEdit(record: LbAdditionalWorkDetailDto) {
        _state.update {
            it.copy(
                editingId = record.id,
                scheduleId = record.workScheduleId,
                scheduleLabel = listOf(record.workSchedulePoNumber, record.workScheduleTitle)
                    .filter { s -> s.isNotBlank() }
                    .joinToString(" · "),
                itemId = record.workScheduleItemId,
                batchLabel = record.batchId,
                tasks = emptyList(),
                rows = emptyList(),
                submitError = null,
                saved = false,
            )
        }
        loadCatalogIfNeeded()
        // A record without an item id loads no tasks, so edit mode starts with no rows.
        record.workScheduleItemId?.let { loadTasks(it, prefillFrom = record) }
    }

    private fun loadCatalogIfNeeded() {
        val s = _state.value
        // The catalog reloads when either list is empty, so an empty server list triggers a reload
        // on each entry.
        if (s.schedules.isNotEmpty() && s.accounts.isNotEmpty()) return
        loadCatalog()
    }

    /** 컨테이너(`WorkSchedule`) + 직원 카탈로그를 차례로 로드. */
    fun loadCatalog() {
        // A call made while a load is running is dropped, not queued.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, loadError = null) }
        viewModelScope.launch {
            try {
                // The calls run in sequence, so if the first one fails the second is skipped and
                // neither list is stored.
                val schedules = ApiClient.mobileApi.lbGetWorkSchedules().workSchedules
                val accounts = ApiClient.mobileApi.lbGetGroupMembers().members
                _state.update {
                    it.copy(loading = false, schedules = schedules, accounts = accounts)
                }
            } catch (e: Throwable) {
                _state.update {
                    it.copy(loading = false, loadError = lbAwClassify(e))
                }
            }
        }
    }

    // ---- 컨테이너/항목/task 선택 -------------------------------------------

    /** 컨테이너(대사+지시서) 변경 — 선택된 전표, task 카탈로그, 모든 행의 task 비움.
     *  동일 컨테이너 재선택은 no-op. */
    fun selectSchedule(schedule: LbWorkScheduleDto) {
        // Choosing the same schedule again keeps the current item and the rows' tasks.
        if (_state.value.scheduleId == schedule.id) return
        _state.update {
            it.copy(
                scheduleId = schedule.id,
                scheduleLabel = listOf(schedule.poNumber, schedule.title)
                    .filter { s -> s.isNotBlank() }
                    .joinToString(" · "),
                itemId = null,
                batchLabel = "",
                tasks = emptyList(),
                rows = it.rows.map { row -> row.copy(task = null) },
            )
        }
    }

    /** 전표 변경 — 모든 행의 task 비움. 새 전표에서 garment-tasks
     *  를 로드해 task Pick 활성. */
    fun selectBatch(itemId: String, label: String) {
        // Choosing the same item again does not reload its tasks.
        if (_state.value.itemId == itemId) return
        _state.update {
            it.copy(
                itemId = itemId,
                batchLabel = label,
                tasks = emptyList(),
                rows = it.rows.map { row -> row.copy(task = null) },
            )
        }
        loadTasks(itemId)
    }

    private fun loadTasks(itemId: String, prefillFrom: LbAdditionalWorkDetailDto? = null) {
        val req = ++tasksRequest
        _state.update { it.copy(tasksLoading = true) }
        viewModelScope.launch {
            try {
                val tasks = ApiClient.mobileApi.lbGetBatchGarmentTasks(itemId).tasks
                if (prefillFrom != null) _state.first { !it.loading }
                _state.update {
                    if (req != tasksRequest) return@update it
                    if (it.itemId != itemId) return@update it.copy(tasksLoading = false)
                    // Rows are rebuilt from the record only when prefilling for edit; in every
                    // other case the existing rows are kept, because selectBatch has already
                    // cleared their tasks.
                    val rows = if (prefillFrom == null) it.rows
                    else rowsFrom(prefillFrom, tasks, it.accounts)
                    it.copy(tasks = tasks, tasksLoading = false, rows = rows)
                }
            } catch (e: Throwable) {
                _state.update {
                    if (req != tasksRequest) return@update it
                    // On failure the task list stays empty, so rows cannot be given a task.
                    it.copy(loadError = lbAwClassify(e), tasksLoading = false)
                }
            }
        }
    }

    /** 수정 prefill — 기록의 항목마다 대상 계정/task 를 카탈로그에서 찾아 행으로
     *  매핑 (찾지 못하면 해당 칸은 비움). */
    private fun rowsFrom(
        record: LbAdditionalWorkDetailDto,
        tasks: List<LbGarmentTaskOptionDto>,
        accounts: List<LbGroupMemberDto>,
    ): List<LbAwRow> {
        // Each record item becomes one row, in record order. An account or task id that is not in
        // the catalog leaves that field null.
        return record.items
            .map { item ->
                LbAwRow(
                    key = key(),
                    account = accounts.firstOrNull { it.id == item.targetLbUserId },
                    task = tasks.firstOrNull { it.id == item.garmentTaskId },
                    quantity = item.quantity.toString(),
                )
            }
    }

    // ---- 행 추가/변경/제거 ---------------------------------------------------

    /** 행 추가. */
    fun addRow() {
        _state.update { it.copy(rows = it.rows + LbAwRow(key = key())) }
    }

    /** 행의 대상 계정 선택. */
    fun setRowAccount(key: Long, account: LbGroupMemberDto) = updateRow(key) { it.copy(account = account) }

    /** 행의 garmentTask 선택 (컨테이너 task 카탈로그에서 Pick). */
    fun setRowTask(key: Long, task: LbGarmentTaskOptionDto) = updateRow(key) { it.copy(task = task) }

    /** 행의 수량 — 숫자만 받는다. */
    fun setRowQuantity(key: Long, quantity: String) = updateRow(key) { row ->
        row.copy(quantity = quantity.filter { it.isDigit() })
    }

    /** 행 제거. */
    fun removeRow(key: Long) {
        _state.update { it.copy(rows = it.rows.filterNot { row -> row.key == key }) }
    }

    private fun updateRow(key: Long, transform: (LbAwRow) -> LbAwRow) {
        _state.update {
            it.copy(rows = it.rows.map { row -> if (row.key == key) transform(row) else row })
        }
    }

    // ---- 등록/수정 -----------------------------------------------------------
    // canSubmit 게이트를 통과하지 못하면 시도하지 않는다.
    // editingId 가 없으면 생성, 있으면 해당 기록 수정.

    fun submit() {
        // The state is read once here, so the request body and the create-or-patch choice use this
        // snapshot even if the state changes while the call runs.
        val s = _state.value
        if (!s.canSubmit) return
        // These assertions depend on canSubmit rejecting a state that lacks a schedule, an item,
        // or a row's account, task or quantity; otherwise they throw before any request is sent.
        val scheduleId = s.scheduleId!!
        val itemId = s.itemId!!
        val items = s.rows.map { row ->
            LbAdditionalWorkItemInput(
                targetLbUserId = row.account!!.id,
                garmentTaskId = row.task!!.id,
                quantity = row.qty!!,
            )
        }
        val body = LbAdditionalWorkRequest(
            workScheduleId = scheduleId,
            workScheduleItemId = itemId,
            items = items,
        )
        _state.update { it.copy(submitting = true, submitError = null) }
        viewModelScope.launch {
            try {
                if (s.editingId == null) {
                    ApiClient.mobileApi.lbCreateAdditionalWorkRecord(body)
                } else {
                    ApiClient.mobileApi.lbPatchAdditionalWorkRecord(s.editingId, body)
                }
                // saved stays true until consumeSaved resets it.
                _state.update { it.copy(submitting = false, saved = true) }
            } catch (e: Throwable) {
                _state.update {
                    it.copy(submitting = false, submitError = lbAwClassify(e))
                }
            }
        }
    }

    fun consumeSubmitError() {
        _state.update { it.copy(submitError = null) }
    }

    /** 저장 완료 신호 소비. */
    fun consumeSaved() {
        _state.update { it.copy(saved = false) }
    }
}
