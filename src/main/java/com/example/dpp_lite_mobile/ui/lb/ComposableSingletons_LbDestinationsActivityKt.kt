/*
 * Holds fixed composable lambdas that supply the icons and button labels for the destinations
 * screen. Callers pass these shared instances as slot content instead of building new lambdas on
 * each recomposition. Every lambda reads its text from string resources when it composes, so the
 * wording follows the current locale.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcMutedText

public object `ComposableSingletons$LbDestinationsActivityKt` {
  internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
  }

  /**
   * The RowScope receiver matches the content slot of a button, so this label and the other
   * RowScope labels can be passed to a button directly.
   */
  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.lb_accounts_cancel))
  }

  internal val destinationsTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.lb_dest_title))
  }

  internal val newDestinationIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Add, stringResource(R.string.lb_dest_new))
  }

  /**
   * Delete and edit icons are drawn at 18 dp, smaller than the standard 24 dp icon size. Delete
   * takes the theme's error colour, while edit uses the shared muted colour.
   */
  internal val deleteDestinationIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Delete,
      contentDescription = stringResource(R.string.lb_dest_delete_title),
      modifier = Modifier.size(18.dp),
      tint = MaterialTheme.colorScheme.error
    )
  }

  internal val editDestinationIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Edit,
      contentDescription = stringResource(R.string.lb_dest_edit),
      modifier = Modifier.size(18.dp),
      tint = qcMutedText
    )
  }

  internal val saveButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.lb_accounts_save))
  }

  /**
   * The retry label reuses a string from the factory screen.
   */
  internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.factory_retry))
  }
}
