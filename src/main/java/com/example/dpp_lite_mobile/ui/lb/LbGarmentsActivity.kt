/*
 * Hosts LbGarmentsScreen in its own activity, drawing edge to edge and wrapping the screen in
 * DppLiteMobileTheme and AppNavWrapper.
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

class LbGarmentsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // The screen's back action finishes this activity, so control returns to
                    // whatever started it.
                    LbGarmentsScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent for this activity that carries no extras.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbGarmentsActivity::class.java)
    }
}
