/*
 * Holds composable lambdas for the home screen: a preview that renders HomeScreen with a sample
 * LoggedInUser, three empty callbacks and a centered placeholder body, plus icons and texts for
 * the toolbar actions and the logout confirmation dialog. Each value is built once when the object
 * first loads, so every caller gets the same lambda instance. Strings are read from resources
 * during composition and follow the current locale.
 */
package com.example.dpp_lite_mobile.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.login.LoggedInUser

internal object `ComposableSingletons$HomeScreenKt` {
  // Preview of the home screen with a sample user and no-op callbacks
  internal val homeScreenPreview: @Composable () -> Unit =
    {
      HomeScreen(LoggedInUser("ADM-A1B2-C3D4", "preview-user-id", "020-12345678", "admin"),
        { }, {}, { }) { Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {Text("Body slot")} }
    }

  /**
   * Matches the preview's body content, usable on its own as a filler slot.
   */
  internal val bodySlotPlaceholder: @Composable () -> Unit =
    {
      Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {Text("Body slot")}
    }

  /**
   * The onPrimary tint contrasts with primary-colored backgrounds, and the description gives
   * screen readers the localized label.
   */
  internal val logoutIcon: @Composable () -> Unit =
    {
      Icon(imageVector = Icons.AutoMirrored.Filled.Logout,
        contentDescription = stringResource( R.string.logout),
        tint = MaterialTheme.colorScheme.onPrimary)
    }

  internal val settingsIcon: @Composable () -> Unit =
    {
      Icon(imageVector = Icons.Filled.Settings, contentDescription = stringResource(R.string.settings_title), tint = MaterialTheme.colorScheme.onPrimary)
    }

  /**
   * The RowScope receiver matches the type of Material3 button content, so these labels fit a
   * button's content slot directly.
   */
  internal val logoutCancelButtonLabel: @Composable RowScope.() -> Unit =
    {
      Text(stringResource(R.string.logout_confirm_cancel))
    }

  internal val logoutConfirmButtonLabel: @Composable RowScope.() -> Unit =
    {
      Text(stringResource(R.string.logout_confirm_ok))
    }

  internal val logoutConfirmMessage: @Composable () -> Unit =
    {
      Text(stringResource(R.string.logout_confirm_message))
    }

  internal val logoutConfirmTitle: @Composable () -> Unit =
    {
      Text(stringResource(R.string.logout_confirm_title))
    }
}
