package com.example.dpp_lite_mobile.ui.masterdata

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class MasterDataActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before setContent so the composed UI draws behind the system bars.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // Back ends this activity instead of navigating within the composition.
                    MasterDataContent(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, MasterDataActivity::class.java)
    }
}
