/*
 * Hosts the layering screen in its own activity, drawn edge to edge inside the app theme and
 * navigation wrapper, and closes the activity when the screen asks to go back.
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

/** 铺布界面 */
class LbLayeringActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent so the Compose content is laid out behind the system bars.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // Back from the screen finishes this activity, returning to whichever one
                    // started it.
                    LbLayeringScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras; callers start the activity with it.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbLayeringActivity::class.java)
    }
}
