/*
 * Hosts the final quality-check screen: edge-to-edge drawing is turned on, then FinalQcScreen is
 * drawn inside the app theme and AppNavWrapper, and its onFinish callback closes this activity.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * 最終検査（FinalQC）機能のアクティビティ。
 */
class FinalQcActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    FinalQcScreen(onFinish = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent for this activity; it sets no extras, so the screen starts with
         * nothing passed in by the caller.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, FinalQcActivity::class.java)
    }
}
