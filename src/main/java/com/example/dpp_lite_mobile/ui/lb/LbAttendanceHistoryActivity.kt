/*
 * Builds the attendance history UI as a Compose tree with the app theme outermost, then the nav
 * wrapper, then the screen; other code opens it through the companion's intent factory.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * Hosts the attendance history screen inside `AppNavWrapper`; going back
 * calls `finish()`.
 */
class LbAttendanceHistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before setContent so the content draws behind the system bars from its first
        // frame.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    LbAttendanceHistoryScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras; the caller must start it.
         */
        fun newIntent(context: Context) =
            Intent(context, LbAttendanceHistoryActivity::class.java)
    }
}
