package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBartackBundleDto
import com.example.dpp_lite_mobile.network.LbBartackItemDto
import com.example.dpp_lite_mobile.network.LbBartackTaskDto

/** Единый стейт экрана бартака: скан/бандл/пикер/подтверждение/назначение. */
data class LbBartackUiState(
    val scanning: Boolean = false,
    val bundle: LbBartackBundleDto? = null,
    val item: LbBartackItemDto? = null,
    val tasks: List<LbBartackTaskDto> = emptyList(),
    val selected: Set<String> = emptySet(),
    val submitting: Boolean = false,
    val busyTaskId: String? = null,
    val error: LbBartackError? = null,
    val event: LbBartackEvent? = null,
    // Каунтеры последней мутации (назначили N / авто-паузнули M).
    val lastAssignedCount: Int = 0,
    val lastAutoPausedCount: Int = 0,
) {
    /** Скан выполнен, бандл найден, но задач нет. */
    val scannedButEmpty: Boolean get() = bundle != null && tasks.isEmpty()
    /** Только не-закреплённые задачи. */
    val takeable: List<LbBartackTaskDto> get() = tasks.filter { it.assignedLbUserId == null }
    /**
     * Blocks a second confirm while a submit is in flight and needs at least one selected id. It
     * does not check that the selected ids are still in tasks or takeable.
     */
    val canConfirm: Boolean get() = !submitting && selected.isNotEmpty()
}
