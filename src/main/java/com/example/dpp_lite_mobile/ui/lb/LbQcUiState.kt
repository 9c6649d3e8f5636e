/*
 * Holds the bundle QC screen state as plain fields. Every permission flag is recomputed from those
 * fields on each read, so copying in new data updates all of them at once.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBundleDto
import com.example.dpp_lite_mobile.network.LbBundleTaskDto
import com.example.dpp_lite_mobile.network.LbUnassignedTaskDto

data class LbQcUiState(
    val scanning: Boolean = false,
    val bundle: LbBundleDto? = null,
    val tasks: List<LbBundleTaskDto> = emptyList(),
    /** 本包中可提交 QC 的任务 */
    val qcTasks: List<LbBundleTaskDto> = emptyList(),
    /** 选中的提交 QC 任务，按 id 在 [qcTasks] 中查找。 */
    val qcTaskId: String? = null,
    val pcs: List<LbQcPcDraft> = emptyList(),
    val submitting: Boolean = false,
    val error: LbQcError? = null,
    val recordedPcs: Int? = null,
    val passed: Boolean = false,
    /** 本包中未分配的任务。 */
    val unassignedTasks: List<LbUnassignedTaskDto> = emptyList(),
) {
    /** 本包中已分配 LB 的任务（assigned_lb_user_id 不为空）。 */
    val recordableTasks: List<LbBundleTaskDto>
        get() = tasks.filter { it.assignedLbUserId != null }

    /** 已扫到包，但没有可提交 QC 的任务。 */
    val noQcTasks: Boolean get() = bundle != null && qcTasks.isEmpty()

    /**
     * Null when no task is selected or the id is no longer in qcTasks.
     */
    val selectedQcTask: LbBundleTaskDto? get() = qcTasks.firstOrNull { it.id == qcTaskId }

    /** PC 数量上限：包的有效件数；未扫包时为 0。 */
    val maxPcs: Int get() = bundle?.effectivePcs ?: 0

    /**
     * With no bundle, maxPcs is 0, so no PC can be added.
     */
    val canAddPc: Boolean get() = pcs.size < maxPcs

    val canRecord: Boolean get() = maxPcs > 0 && recordableTasks.isNotEmpty()

    /**
     * Example: with maxPcs 3, two complete drafts allow submission, but one incomplete draft
     * blocks it.
     */
    val canSubmit: Boolean
        get() = !submitting &&
            bundle != null &&
            qcTaskId != null &&
            canRecord &&
            pcs.isNotEmpty() &&
            pcs.size <= maxPcs &&
            pcs.all { it.isComplete }

    /**
     * Requires an empty pcs list while canSubmit requires a non-empty one, so the two are never
     * true together.
     */
    val canPass: Boolean
        get() = !submitting &&
            bundle != null &&
            qcTaskId != null &&
            pcs.isEmpty()
}
