/*
 * Draws one rework list row by casting the entry at the given index to FgbWorkJobPieceDto and
 * showing it in a PieceCard, with ReworkButtonContent in the first slot and ReworkInfoContent in
 * the second.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto

class ReworkItemContent(
    private val items: List<Any>,
    private val state: WorkflowUiState,
    private val vm: WorkflowViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
          // Throws ClassCastException if the entry is not a piece.
          val piece = items[index] as FgbWorkJobPieceDto
        PieceCard(piece, {
                      ReworkButtonContent(state, vm, piece).invoke()
        }, {
                      ReworkInfoContent(piece).invoke()
        })
    }
}
