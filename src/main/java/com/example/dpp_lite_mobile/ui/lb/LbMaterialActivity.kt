/*
 * Hosts the material screen in Compose, reading its mode from the launching intent and finishing
 * the activity when the screen asks to leave.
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

class LbMaterialActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_MODE = "mode"
        /**
         * Stores the mode by enum name, so onCreate must parse it back with valueOf.
         */
        fun newIntent(context: Context, mode: LbMaterialMode): Intent =
            Intent(context, LbMaterialActivity::class.java).putExtra(EXTRA_MODE, mode.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra becomes the empty string; valueOf throws on it, as on any unknown name,
        // and both cases fall back to Mine.
        val mode = runCatching {
            LbMaterialMode.valueOf(intent.getStringExtra(EXTRA_MODE) ?: "")
        }.getOrDefault(LbMaterialMode.Mine)

        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    LbMaterialScreen(mode, { finish() })
                }
            }
        }
    }
}
