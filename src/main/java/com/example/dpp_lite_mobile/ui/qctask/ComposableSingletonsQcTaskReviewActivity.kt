/*
 * Holds fixed composable lambdas for the quality-check task review screen: the app bar title and
 * back icon, scan, retry and scan-next button labels, an instructions notice, a previously-failed
 * label, a reason placeholder and the finished-state header. Each lambda is stored in a val, so it
 * is built once when the object initializes and the same instance is handed out on every use.
 * Every lambda reads text through stringResource, so it can only run inside composition. The
 * RowScope receivers fit Row-style slots such as button content, and the LazyItemScope receivers
 * fit items in a lazy list.
 */
package com.example.dpp_lite_mobile.ui.qctask

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcFailText

internal object `ComposableSingletons$QcTaskReviewActivityKt` {
  internal val qualityCheckTitle: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.quality_check_title))
  }

  /**
   * This is the only icon here with a content description. The others pass null, so accessibility
   * services skip them and read the neighbouring Text instead.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack, 
        contentDescription = stringResource(id = R.string.back))
  }

  /**
   * The 8.dp spacer keeps the icon and label apart inside the caller's row.
   */
  internal val scanButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Filled.QrCodeScanner, contentDescription = null)
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(id = R.string.qc_task_scan_button))
  }

  /**
   * Shows the same string as doneScanNextButtonLabel, but the two are separate instances, so
   * editing one leaves the other unchanged.
   */
  internal val scanNextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.qc_task_scan_next))
  }

  internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.qc_task_retry))
  }

  /**
   * Calls InstructionsNotice as a lazy list item and adds no layout of its own.
   */
  internal val instructionsNoticeItem: @Composable LazyItemScope.() -> Unit = {
    InstructionsNotice()
  }

  internal val instructionsNoticeContent: @Composable () -> Unit = {
    Row(modifier = Modifier.padding(all = 12.dp)) {
      // An 18.dp icon with a 10.dp gap keeps the notice compact next to bodySmall text.
      Icon(imageVector = Icons.Outlined.Info, contentDescription = null, modifier = Modifier.size(size =
            18.dp))
      Spacer(modifier = Modifier.width(10.dp))
      Text(text = stringResource(id = R.string.qc_task_instructions), style =
          MaterialTheme.typography.bodySmall)
    }
  }

  /**
   * The 8 by 2 dp padding and qcFailText colour make a small labelSmall tag.
   */
  internal val previousFailedLabel: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.qc_task_prev_failed), modifier =
        Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = qcFailText, fontWeight =
        FontWeight.SemiBold, style = MaterialTheme.typography.labelSmall)
  }

  internal val reasonPlaceholderText: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.qc_task_reason_placeholder), style =
        MaterialTheme.typography.bodySmall)
  }

  internal val doneTitleItem: @Composable LazyItemScope.() -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // The tint is a fixed ARGB literal rather than a MaterialTheme colour, so it stays the same
      // whatever theme is active.
      Icon(imageVector = Icons.Filled.CheckCircle, contentDescription = null, tint =
          androidx.compose.ui.graphics.Color(0xFF2E7D32))
      Spacer(modifier = Modifier.width(8.dp))
      Text(text = stringResource(id = R.string.qc_task_done_title), fontWeight =
          FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
    }
  }

  /**
   * The 4.dp top padding separates this label from the item above it in the list.
   */
  internal val resultTasksLabel: @Composable LazyItemScope.() -> Unit = {
    Text(text = stringResource(id = R.string.qc_task_result_tasks_label), modifier =
        Modifier.padding(top = 4.dp), fontWeight = FontWeight.SemiBold, style =
        MaterialTheme.typography.titleSmall)
  }

  internal val doneScanNextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.qc_task_scan_next))
  }
}
