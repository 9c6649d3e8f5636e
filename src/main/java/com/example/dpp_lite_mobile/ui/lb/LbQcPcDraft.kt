/*
 * Draft of selected task ids and a reason, complete once any task is chosen.
 */
package com.example.dpp_lite_mobile.ui.lb

data class LbQcPcDraft(
    val taskIds: Set<String> = emptySet(),
    val reason: String = "",
) {
    val isComplete: Boolean
        get() = taskIds.isNotEmpty()
}
