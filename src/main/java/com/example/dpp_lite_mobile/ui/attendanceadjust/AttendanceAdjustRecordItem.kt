/*
 * Renders one row of a lazy list of adjustment candidate sessions. It looks up the session at the
 * given index, marks it pending when its id is in the UI state's pendingRecordIds, and sends edits
 * back with that session.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.AdjustmentCandidateSession

internal class AttendanceAdjustRecordItem(
    private val items: List<AdjustmentCandidateSession>,
    private val state: AttendanceAdjustUiState,
    private val onEdit: (AdjustmentCandidateSession) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list, so it must be within items or this throws.
        val r = items[index]
        RecordRow(
            record = r,
            isPending = r.id in state.pendingRecordIds,
            onEdit = { onEdit(r) },
        )
    }
}
