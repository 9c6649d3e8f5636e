/*
 * Holds fixed pieces of Compose UI content as lambdas stored once in a single object, so every
 * caller reuses the same instance for slots such as icons, spinners, button labels and empty-state
 * text. Each lambda looks up its text or accessibility description through stringResource while it
 * composes, so labels follow the current resources. None of them takes parameters or shares state.
 * The ones with a RowScope receiver fit button content slots that lay their children out in a row.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

// Shared composable content for AttendanceAdjustActivity; property names are referenced by the activity.
object `ComposableSingletons$AttendanceAdjustActivityKt` {
  /**
   * The string resource becomes the icon's accessibility label, and it is resolved again each time
   * the lambda composes.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        stringResource(R.string.back))
  }

  internal val myRequestsIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.List, contentDescription =
        stringResource(R.string.adj_my_requests))
  }

  /**
   * The icon gets a null contentDescription because the Text beside it already names the button.
   * The 8.dp spacer keeps the icon and the text apart.
   */
  internal val registerMissingButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Filled.Add, contentDescription = null)
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = stringResource(R.string.adj_register_missing))
  }

  /**
   * This has the same content as requestsLoadingIndicator but is kept as its own value, so editing
   * one leaves the other slot as it is.
   */
  internal val monthLoadingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator()
  }

  internal val monthRetryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.adj_retry))
  }

  /**
   * The text uses onSurfaceVariant from the current MaterialTheme, so its color follows whichever
   * color scheme is active.
   */
  internal val noRecordsText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.adj_no_records), color =
        MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val previousMonthIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription =
        stringResource(R.string.adj_prev_month))
  }

  internal val nextMonthIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription =
        stringResource(R.string.adj_next_month))
  }

  /**
   * The text color is a fixed Color.White rather than a theme color, so a change of color scheme
   * does not alter it.
   */
  internal val editTimesButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.adj_edit_times), color = Color.White)
  }

  internal val requestsLoadingIndicator: @Composable () -> Unit = {
    CircularProgressIndicator()
  }

  internal val requestsRetryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.adj_retry))
  }

  internal val requestsEmptyText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.adj_empty), color =
        MaterialTheme.colorScheme.onSurfaceVariant)
  }

  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.adj_cancel))
  }

  /**
   * The bodySmall typography from the theme sets this placeholder's text style.
   */
  internal val reasonPlaceholderText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.adj_reason_placeholder), style =
        MaterialTheme.typography.bodySmall)
  }
}
