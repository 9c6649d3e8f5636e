package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

/**
 * ComposableSingletons$ManageAccountsActivityKt
 *
 * The instances of the lambdas that are used in the application without capturing any state and
 * hence can be hoisted to avoid allocations.
 */
object ComposableSingletonsManageAccountsActivity {
  /**
   * Reuses the groups tab label as the description, so screen readers name the icon the same as
   * the tab.
   */
  internal val groupsIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Groups,
      contentDescription = stringResource(R.string.accounts_tab_groups)
    )
  }

  /**
   * The auto-mirrored arrow flips in right-to-left layouts, so "back" still points toward the
   * start edge.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(R.string.back)
    )
  }
}
