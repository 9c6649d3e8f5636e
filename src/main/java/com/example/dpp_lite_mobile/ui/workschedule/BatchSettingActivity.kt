/*
 * Hosts the batch setting screen as a Compose activity: callers launch it through the companion
 * intent factory, and onCreate wraps BatchSettingScreen in the app theme and AppNavWrapper.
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
 * 일괄 설정 Activity
 */
class BatchSettingActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent carries no extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, BatchSettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the window is already edge to edge when the content is
        // attached.
        enableEdgeToEdge()

        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // Going back calls finish(), which closes this activity.
                    BatchSettingScreen(
                        onNavigateBack = { finish() }
                    )
                }
            }
        }
    }
}
