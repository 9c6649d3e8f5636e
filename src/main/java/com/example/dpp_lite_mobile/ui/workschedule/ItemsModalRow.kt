/*
 * Renders one row of a lazy item list by pairing the item at an index with ItemCard and two
 * remembered callbacks. Delete only marks the item in shared state, while download goes through
 * downloadItemQr with the shared busy flag.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto
import kotlinx.coroutines.CoroutineScope

class ItemsModalRow(
  private val items: List<FgbWorkJobItemDetailDto>,
  private val scope: CoroutineScope,
  private val context: Context,
  private val downloadFailedMsg: String,
  private val stateState: State<FgbWorkJobsUiState>,
  private val downloadBusyState: MutableState<Boolean>,
  private val deleteItemTargetState: MutableState<FgbWorkJobItemDetailDto?>,
) {
  @Composable
  operator fun invoke(itemScope: LazyItemScope, index: Int) {
    val item = items[index]
    // Reading both states during composition means a change to either one recomposes the row.
    val detailActionInFlight = stateState.value.detailActionInFlight
    val downloadBusy = downloadBusyState.value
    val onDeleteItem = remember(item) { DeleteItemAction(item, deleteItemTargetState) }
    // Scope, context and message are keys, so a change to any of them rebuilds the action instead
    // of keeping stale captures; the busy state is not a key.
    val onDownloadItemQr: () -> Unit = remember(scope, context, downloadFailedMsg, item) {
      DownloadItemQrAction(item, scope, downloadBusyState, context, downloadFailedMsg)
    }
    ItemCard(
      item = item,
      detailActionInFlight = detailActionInFlight,
      downloadBusy = downloadBusy,
      onDeleteItem = onDeleteItem,
      onDownloadItemQr = onDownloadItemQr,
    )
  }
}
