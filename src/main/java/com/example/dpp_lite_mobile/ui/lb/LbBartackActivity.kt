/*
 * Shows the bartack registration screen by setting a Compose tree of the app theme, the nav
 * wrapper and LbBartackScreen, whose back action finishes the activity.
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

/** 바택 등록 화면 진입점. */
class LbBartackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // The screen's back callback finishes this activity and removes it from the
                    // back stack.
                    LbBartackScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen takes no arguments when started.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbBartackActivity::class.java)
    }
}
