/*
 * Hosts the admin account-management screen. newIntent packs the current user code and viewer role
 * into intent extras, and onCreate reads them back and hands them to a Compose tree. Inside that
 * tree, one saved boolean decides whether the accounts view or the groups view is shown, along
 * with the matching title and top-bar action. Back from the groups view returns to accounts, while
 * back from accounts closes the activity.
 */
package com.example.dpp_lite_mobile.ui.admin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class ManageAccountsActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_USER_CODE = "extra_user_code"
        private const val EXTRA_VIEWER_ROLE = "extra_viewer_role"

        /**
         * Both extras are always written, so a caller that omits viewerRole still sends "admin".
         */
        fun newIntent(
            context: Context,
            currentUserCode: String,
            viewerRole: String = "admin",
        ): Intent {
            return Intent(context, ManageAccountsActivity::class.java)
                .putExtra(EXTRA_USER_CODE, currentUserCode)
                .putExtra(EXTRA_VIEWER_ROLE, viewerRole)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing user code becomes an empty string rather than null, and a missing role falls
        // back to "admin", matching the newIntent default.
        val userCode = intent.getStringExtra(EXTRA_USER_CODE).orEmpty()
        val viewerRole = intent.getStringExtra(EXTRA_VIEWER_ROLE) ?: "admin"
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    ManageAccountsContent(
                        userCode = userCode,
                        viewerRole = viewerRole,
                        onFinish = { finish() },
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ManageAccountsContent(
    userCode: String,
    viewerRole: String,
    onFinish: () -> Unit,
) {
    // rememberSaveable keeps this flag across configuration changes such as rotation, so a user on
    // the groups view stays there.
    var showGroups by rememberSaveable { mutableStateOf(false) }
    // Enabled only while groups are shown; on the accounts view, system back is left to the
    // default handling, which finishes the activity.
    BackHandler(enabled = showGroups) { showGroups = false }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        stringResource(
                            if (showGroups) R.string.accounts_tab_groups
                            else R.string.manage_accounts_title,
                        ),
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { if (showGroups) showGroups = false else onFinish() }) {
                        // The navigation button does two jobs: it leaves the groups view when that
                        // is open, and otherwise calls onFinish.
                        ComposableSingletonsManageAccountsActivity.backIcon()
                    }
                },
                actions = {
                    if (!showGroups) {
                        // This action is hidden while the groups view is open, so back is the only
                        // way out of it.
                        IconButton(onClick = { showGroups = true }) {
                            ComposableSingletonsManageAccountsActivity.groupsIcon()
                        }
                    }
                },
            )
        },
    ) { innerPadding ->
        if (showGroups) {
            // The groups view receives only the padding; the user code and role are passed only to
            // the accounts route.
            GroupsRoute(Modifier.padding(innerPadding))
        } else {
            AdminAccountsRoute(
                userCode = userCode,
                modifier = Modifier.padding(innerPadding),
                viewerRole = viewerRole,
            )
        }
    }
}
