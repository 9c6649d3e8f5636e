/*
 * Hosts the account list screen inside the app theme and navigation wrapper, with edge-to-edge
 * drawing enabled.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class LbAccountsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // Going back from the screen finishes the activity, so control returns to
                    // whatever started it.
                    LbAccountsScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent that callers use to start this activity; it adds no extras.
         */
        fun newIntent(context: Context): Intent = Intent(context, LbAccountsActivity::class.java)
    }
}
