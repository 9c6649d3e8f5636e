/*
 * Hosts the API log screen as its own activity. Callers build the launch intent with newIntent,
 * and onCreate sets Compose content wrapped in the app theme and AppNavWrapper.
 */
package com.example.dpp_lite_mobile.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * 通信ログ専用画面。[com.example.dpp_lite_mobile.ui.common.AppNavWrapper] でラップして表示する。
 */
class ApiLogActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent =
            Intent(context, ApiLogActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The back callback calls finish(), so leaving the log screen closes this activity and
        // returns to whatever started it.
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    ApiLogScreen(onBack = { finish() })
                }
            }
        }
    }
}
