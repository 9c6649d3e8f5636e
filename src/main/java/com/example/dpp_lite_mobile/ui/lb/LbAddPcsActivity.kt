/*
 * Hosts the Add-PCS Compose screen inside the app theme and navigation wrapper, and callers start
 * it through the companion's intent factory.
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

class LbAddPcsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                // Closing the screen finishes the activity, which returns to whatever started it.
                AppNavWrapper { LbAddPcsScreen(onClose = { finish() }) }
            }
        }
    }

    companion object {
        /**
         * The intent carries no extras.
         */
        fun newIntent(context: Context): Intent = Intent(context, LbAddPcsActivity::class.java)
    }
}
