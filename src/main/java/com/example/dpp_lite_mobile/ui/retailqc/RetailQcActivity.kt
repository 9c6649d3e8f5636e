/*
 * Hosts the retail QC screen inside the app theme and navigation wrapper, with edge-to-edge
 * drawing enabled; newIntent builds the explicit intent that opens this activity.
 */
package com.example.dpp_lite_mobile.ui.retailqc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class RetailQcActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // The screen's close action calls finish(), which ends this activity.
                    RetailQcScreen(onClose = { finish() })
                }
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, RetailQcActivity::class.java)
    }
}
