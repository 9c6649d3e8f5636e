/*
 * Hosts the admin attendance Compose screen inside the app theme and navigation wrapper, and
 * finishes the activity when the screen asks to go back.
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

class LbAdminAttendanceActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent carries no extras, so the screen is opened without arguments.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbAdminAttendanceActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    LbAdminAttendanceScreen(onBack = { finish() })
                }
            }
        }
    }
}
