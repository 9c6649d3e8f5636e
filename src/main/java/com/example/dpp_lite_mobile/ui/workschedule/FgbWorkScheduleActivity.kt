/*
 * Hosts the FGB work schedule Compose screen in its own activity, inside the app theme and the
 * shared navigation wrapper. Other screens start it through the intent from newIntent.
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

/**
 * FGB 作業スケジュール画面（FGB Work Schedule）。
 */
class FgbWorkScheduleActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent is explicit and carries no extras, so the screen needs no arguments to open.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, FgbWorkScheduleActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // The screen's back action only finishes this activity, which returns the user
                    // to whatever started it.
                    FgbWorkScheduleScreen(
                        onBack = { finish() },
                    )
                }
            }
        }
    }
}
