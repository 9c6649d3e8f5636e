/*
 * Wraps a call to downloadItemQr as a no-argument callback, holding the item, coroutine scope,
 * busy flag, context and failure message it needs.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto
import kotlinx.coroutines.CoroutineScope

internal class DownloadItemQrAction(
  private val item: FgbWorkJobItemDetailDto,
  private val scope: CoroutineScope,
  private val downloadBusyState: MutableState<Boolean>,
  private val context: Context,
  private val downloadFailedMsg: String,
) : () -> Unit {
  /**
   * The busy state is passed through, not read here.
   */
  override fun invoke() {
    downloadItemQr(scope, downloadBusyState, context, downloadFailedMsg, item)
  }
}
