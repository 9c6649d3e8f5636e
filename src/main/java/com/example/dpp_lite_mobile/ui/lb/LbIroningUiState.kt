/*
 * Holds the screen state after an ironing scan: the scanned bundle and item, its tasks, the chosen
 * task ids, and the submit and busy flags, plus a pending error and event. The getters below are
 * recomputed from tasks, bundle and selection on every read, so each copy of the state stays
 * consistent without extra bookkeeping.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbIroningBundleDto
import com.example.dpp_lite_mobile.network.LbIroningItemDto
import com.example.dpp_lite_mobile.network.LbIroningTaskDto

/**
 * 熨烫员扫码后的界面状态。
 */
data class LbIroningUiState(
    val scanning: Boolean = false,
    val bundle: LbIroningBundleDto? = null,
    val item: LbIroningItemDto? = null,
    /** 该批次下的工件 */
    val tasks: List<LbIroningTaskDto> = emptyList(),
    /** 选中的工件 id */
    val selected: Set<String> = emptySet(),
    val submitting: Boolean = false,
    /** 正在处理的工件 id */
    val busyTaskId: String? = null,
    val error: LbIroningError? = null,
    val event: LbIroningEvent? = null,
    val lastAssignedCount: Int = 0,
    val lastAutoPausedCount: Int = 0,
) {
    /** 扫码得到批次，但批次下没有工件 */
    val scannedButEmpty: Boolean get() = bundle != null && tasks.isEmpty()

    /** 尚未分配给任何人的工件 */
    val takeable: List<LbIroningTaskDto>
        get() = tasks.filter { it.assignedLbUserId == null }

    /**
     * True only while no submit is running and at least one task id is selected; for example
     * selected={"a"} with submitting=false gives true, and the same with submitting=true gives
     * false.
     */
    val canConfirm: Boolean get() = !submitting && selected.isNotEmpty()
}
