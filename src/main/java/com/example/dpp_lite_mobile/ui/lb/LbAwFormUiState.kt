/*
 * Holds the create-or-edit form as one immutable value; its getters recompute the total, the
 * empty-task status and submit readiness from the current fields on every read.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbGarmentTaskOptionDto
import com.example.dpp_lite_mobile.network.LbGroupMemberDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleDto

data class LbAwFormUiState(
    /** null = creating a new entry; non-null = editing this id. */
    val editingId: String? = null,
    val loading: Boolean = false,
    val loadError: LbAwError? = null,

    val schedules: List<LbWorkScheduleDto> = emptyList(),
    val accounts: List<LbGroupMemberDto> = emptyList(),

    val scheduleId: String? = null,
    val scheduleLabel: String = "",

    val itemId: String? = null,
    val batchLabel: String = "",

    val tasks: List<LbGarmentTaskOptionDto> = emptyList(),
    val tasksLoading: Boolean = false,

    val rows: List<LbAwRow> = emptyList(),

    val submitting: Boolean = false,
    val submitError: LbAwError? = null,
    val saved: Boolean = false,
) {
    /**
     * An empty row list gives 0; row amounts 1500 and 2500 give 4000.
     */
    val totalAmount: Long get() = rows.sumOf { it.amount }

    /** Batch chosen but it has no tasks at all. */
    val noTasks: Boolean get() = itemId != null && !tasksLoading && tasks.isEmpty()

    /**
     * Submission is blocked by an ongoing submit, a missing schedule or batch, an empty row list,
     * or any single invalid row.
     */
    val canSubmit: Boolean
        get() = !submitting && scheduleId != null && itemId != null && rows.isNotEmpty() &&
            rows.all { it.isValid }
}
