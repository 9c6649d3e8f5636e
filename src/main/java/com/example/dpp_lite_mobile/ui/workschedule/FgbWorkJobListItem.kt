/*
 * Renders one row of a lazy job list by looking up the job at an index and handing FgbJobRow its
 * data plus callbacks. Each callback is an action object built inside remember, so it is kept
 * across recompositions until the job or view model changes. Selection, due-date editing and the
 * delete target live in MutableState fields shared with the caller, so the actions write there
 * instead of returning values.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.FgbWorkJobDto

class FgbWorkJobListItem(
  private val items: List<FgbWorkJobDto>,
  private val viewModel: FgbWorkJobsViewModel,
  private val selectionModeState: MutableState<Boolean>,
  private val selectedState: MutableState<Set<String>>,
  private val dueDateEditForState: MutableState<FgbWorkJobDto?>,
  private val deleteTargetState: MutableState<FgbWorkJobDto?>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index must fall within items; an out-of-range index throws.
    val job = items[index]
    val selectionMode = selectionModeState.value
    // Selection is by job id, so two jobs with equal ids show the same checked state.
    val isSelected = selectedState.value.contains(job.id)
    val onRowClick = remember(job) { ToggleJobSelection(job, selectedState) }
    val onJobClick = remember(viewModel, job) { OpenJobDetailAction(viewModel, job) }
    val onPivotClick = remember(viewModel, job) { TogglePausedAction(viewModel, job) }
    val onEditDueDate = remember(job) { EditDueDateAction(job, dueDateEditForState) }
    val onDownloadQr = remember(viewModel, job) { OpenWasteDialogAction(viewModel, job) }
    val onDownloadItems = remember(viewModel, job) { OpenMaterialsAction(viewModel, job) }
    val onLongDelete = remember(job) { SetDeleteTargetAction(job, deleteTargetState) }
    FgbJobRow(
      job = job,
      selectionMode = selectionMode,
      isSelected = isSelected,
      onRowClick = onRowClick,
      onJobClick = onJobClick,
      onPivotClick = onPivotClick,
      onEditDueDate = onEditDueDate,
      onDownloadQr = onDownloadQr,
      onDownloadItems = onDownloadItems,
      onLongDelete = onLongDelete,
    )
  }
}
