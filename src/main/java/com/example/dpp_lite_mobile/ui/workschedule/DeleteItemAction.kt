/*
 * Records a work-job item as the pending delete target by writing it into shared Compose state
 * when invoked.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto

internal class DeleteItemAction(
  private val item: FgbWorkJobItemDetailDto,
  private val deleteItemTargetState: MutableState<FgbWorkJobItemDetailDto?>,
) : () -> Unit {
  override fun invoke() {
    deleteItemTargetState.value = item
  }
}
