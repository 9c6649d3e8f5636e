/*
 * Shows the additional-work screen in an activity, in a mode read from the launching intent.
 * newIntent writes the mode's enum name as an extra; onCreate parses it back and renders the
 * screen inside the app theme and navigation wrapper.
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

class LbAdditionalWorkActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_MODE = "mode"

        /**
         * Stores mode.name, which valueOf in onCreate must match exactly.
         */
        fun newIntent(context: Context, mode: LbAwMode): Intent =
            Intent(context, LbAdditionalWorkActivity::class.java).putExtra(EXTRA_MODE, mode.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing or unknown mode falls back to Record.
        val mode = runCatching { LbAwMode.valueOf(intent.getStringExtra(EXTRA_MODE) ?: "") }.getOrElse { LbAwMode.Record }
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // Back finishes the whole activity, returning to whatever launched it.
                    LbAdditionalWorkScreen(
                        mode = mode,
                        onBack = { finish() },
                    )
                }
            }
        }
    }
}
