/*
 * Hosts the destination list screen in Compose inside the app theme and AppNavWrapper; its back
 * action calls finish() to close this activity.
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

// 配送先マスタメンテ画面。
class LbDestinationsActivity : AppCompatActivity() {

    companion object {
        /**
         * Explicit intent without extras; the screen needs no launch arguments.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbDestinationsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the content draws behind the system bars.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    LbDestinationsScreen(onBack = { finish() })
                }
            }
        }
    }
}
