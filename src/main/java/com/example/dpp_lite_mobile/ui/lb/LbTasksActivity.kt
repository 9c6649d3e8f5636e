/*
 * Launched through newIntent, the activity switches to edge-to-edge drawing and then composes
 * LbTasksScreen inside the theme and AppNavWrapper, passing finish as its close callback.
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
 * Hosts the line-balancing task screen inside the app's theme and
 * navigation wrapper; closing the screen finishes the activity.
 */
class LbTasksActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the window already draws behind the system bars when the first
        // frame is composed.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    LbTasksScreen(onClose = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen takes no launch arguments.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbTasksActivity::class.java)
    }
}
