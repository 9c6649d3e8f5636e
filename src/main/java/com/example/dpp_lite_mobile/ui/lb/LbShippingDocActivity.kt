/*
 * Hosts the LB shipping-document screen: onCreate sets up a Compose tree of theme, then
 * AppNavWrapper, then LbShippingDocScreen, and newIntent builds the Intent that starts the
 * Activity.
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

/**
 * Host Activity for the LB shipping-document create flow.
 */
class LbShippingDocActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled before setContent so the Compose content is laid out under the
        // system bars from its first frame.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // Back from the screen closes the activity.
                    LbShippingDocScreen({ finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit Intent with no extras, so callers pass only a Context.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbShippingDocActivity::class.java)
    }
}
