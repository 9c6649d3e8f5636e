/*
 * Lays out the signed-in home as a primary-coloured header row above a body slot that fills the
 * remaining height, plus a logout confirmation dialog. Navigation is left entirely to the caller's
 * callbacks. The only state kept here is whether the dialog is open. Logout runs only from the
 * dialog's confirm button, never straight from the header icon.
 */
package com.example.dpp_lite_mobile.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.Avatar
import com.example.dpp_lite_mobile.ui.login.LoggedInUser

/**
 * The signed-in home of the worker side: a header with the user (tapped, account settings), app
 * settings and logout behind a confirm dialog, then the role's [body].
 */
@Composable
fun HomeScreen(
    user: LoggedInUser,
    onOpenAppSettings: () -> Unit,
    onOpenAccountSettings: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
    body: @Composable () -> Unit,
) {
    // Source of the prepared icon and dialog content lambdas handed to the buttons and the dialog
    // below.
    val singletons = `ComposableSingletons$HomeScreenKt`
    // Whether the logout dialog is open. It is remembered so it survives recomposition, and it is
    // cleared on dismiss, cancel and confirm alike.
    var confirmLogout by remember { mutableStateOf(false) }
    Column(modifier = modifier) {
        Surface(color = MaterialTheme.colorScheme.primary) {
            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the user block all the width left after the two icon buttons,
                // which keeps the icons at the right edge. The whole block is one tap target for
                // account settings, and it carries a label for accessibility services.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClickLabel = stringResource(R.string.account_settings_title), onClick = onOpenAccountSettings),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Avatar(fileId = user.profileImageId, size = 44.dp)
                    Column {
                        Text(user.userCode, color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.SemiBold)
                        // Role and group are joined by a dot. A null group is dropped, so an
                        // account with no group shows the role alone, without a trailing
                        // separator.
                        Text(
                            listOfNotNull(roleDisplay(user.role), user.groupName).joinToString("  ·  "),
                            color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.85f),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                IconButton(onClick = onOpenAppSettings, content = singletons.settingsIcon)
                IconButton(onClick = { confirmLogout = true }, content = singletons.logoutIcon)
            }
        }
        // weight(1f) gives the body all the height under the header inside the Column.
        Box(Modifier.weight(1f)) { body() }
    }
    // Confirm closes the dialog before calling onLogout. Dismissing by tapping outside or pressing
    // back acts the same as cancel.
    if (confirmLogout) {
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            title = singletons.logoutConfirmTitle,
            text = singletons.logoutConfirmMessage,
            confirmButton = {
                TextButton(onClick = {
                    confirmLogout = false
                    onLogout()
                }, content = singletons.logoutConfirmButtonLabel)
            },
            dismissButton = { TextButton(onClick = { confirmLogout = false }, content = singletons.logoutCancelButtonLabel) },
        )
    }
}
