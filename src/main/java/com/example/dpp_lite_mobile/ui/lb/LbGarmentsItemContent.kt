/*
 * Builds one lazy-list row per index from a shared garment list; edit and delete open dialogs by
 * writing the shared dialog state, while a click goes to the view model.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.dpp_lite_mobile.network.LbGarmentDto

internal class LbGarmentsItemContent(
    private val items: List<LbGarmentDto>,
    private val viewModel: LbGarmentsViewModel,
    private val dialogState: MutableState<LbGarmentDialog?>,
) {
    // Row content of the garment list: one card per garment with open, edit and delete actions.
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val garment: LbGarmentDto = items[index]
        val onClick: () -> Unit = remember(viewModel, garment) { { viewModel.openDetail(garment) } }
        val onEdit: () -> Unit = remember(viewModel, garment) {
            {
                // Stages the first image id, or null when the garment has none, before the edit
                // dialog opens.
                viewModel.stageExistingImage(garment.imageFileIds.firstOrNull())
                dialogState.value = LbGarmentDialog.Edit(garment)
            }
        }
        val onDelete: () -> Unit = remember(garment) {
            {
                dialogState.value = LbGarmentDialog.Delete(garment)
            }
        }
        GarmentCard(
            garment = garment,
            onClick = onClick,
            onEdit = onEdit,
            onDelete = onDelete,
        )
    }
}
