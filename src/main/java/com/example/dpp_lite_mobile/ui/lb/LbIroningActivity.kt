/*
 * Opens the ironing screen in its own activity: onCreate draws LbIroningScreen edge to edge inside
 * the app theme and AppNavWrapper, and the screen's back action finishes the activity.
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

class LbIroningActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    LbIroningScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent for this activity with no extras.
         */
        fun newIntent(context: Context) =
            Intent(context, LbIroningActivity::class.java)
    }
}
