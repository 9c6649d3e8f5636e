/*
 * Hosts the app settings screen as its own activity, built the same way as the log activity except
 * that AppNavWrapper receives false.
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
 * アプリ設定専用画面。[ApiLogActivity] と同様の構造。
 */
class AppSettingsActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent =
            Intent(context, AppSettingsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                // The settings content's back callback only calls finish(), so no result is set
                // for the caller.
                AppNavWrapper(false) {
                    AppSettingsContent(onBack = { finish() })
                }
            }
        }
    }
}
