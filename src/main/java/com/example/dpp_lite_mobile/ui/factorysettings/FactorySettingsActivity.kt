package com.example.dpp_lite_mobile.ui.factorysettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class FactorySettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                // Back finishes this activity, returning to the screen that started it.
                AppNavWrapper { FactorySettingsScreen(onBack = { finish() }) }
            }
        }
    }

    companion object {
        /**
         * Explicit intent with no extras; callers start it themselves.
         */
        fun newIntent(context: Context): Intent = Intent(context, FactorySettingsActivity::class.java)
    }
}
