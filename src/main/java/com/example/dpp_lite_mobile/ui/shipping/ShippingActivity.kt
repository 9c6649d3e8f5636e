/*
 * Hosts the shipping screen as a Compose activity drawn edge to edge. The content is wrapped in
 * the app theme and AppNavWrapper, and the screen's close callback finishes the activity. Callers
 * build the launch intent through newIntent.
 */
package com.example.dpp_lite_mobile.ui.shipping

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class ShippingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before setContent so the composed UI is laid out edge to edge.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    ShippingScreen(onClose = { finish() })
                }
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent =
            Intent(context, ShippingActivity::class.java)
    }
}
