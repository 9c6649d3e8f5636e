/*
 * Hosts the Work Schedule screen as its own Activity. onCreate turns on edge-to-edge drawing, then
 * sets WorkScheduleScreen as the Compose content inside the app theme and the shared nav wrapper,
 * with a back callback that closes this Activity.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class WorkScheduleActivity : AppCompatActivity() {

    companion object {
        /** Explicit launch intent for this Activity. */
        fun newIntent(context: Context): Intent = Intent(context, WorkScheduleActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the Compose content is drawn edge to edge.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // finish() pops this Activity off the back stack.
                    WorkScheduleScreen(onBack = { finish() })
                }
            }
        }
    }
}
