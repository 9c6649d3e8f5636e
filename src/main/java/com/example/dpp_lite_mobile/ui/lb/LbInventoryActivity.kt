/*
 * Hosts the inventory screen in a themed, edge-to-edge activity and picks its starting tab from
 * the launching intent. Callers build that intent with newIntent, which stores the tab by its enum
 * name. Going back from the screen finishes the activity.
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

class LbInventoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // A missing or unknown tab name makes valueOf throw, and that failure falls back to
            // Textiles; for example, no extra gives an empty string and so Textiles.
            val initialTab = runCatching {
                LbInventoryTab.valueOf(
                    intent.getStringExtra(EXTRA_TAB).orEmpty(),
                )
            }.getOrDefault(LbInventoryTab.Textiles)
            DppLiteMobileTheme {
                AppNavWrapper {
                    LbInventoryScreen(
                        initialTab = initialTab,
                        onBack = { finish() },
                    )
                }
            }
        }
    }

    companion object {
        private const val EXTRA_TAB = "tab"

        /**
         * Stores tab.name so that onCreate can turn it back into the tab with valueOf.
         */
        fun newIntent(context: Context, tab: LbInventoryTab = LbInventoryTab.Textiles): Intent =
            Intent(context, LbInventoryActivity::class.java).putExtra(EXTRA_TAB, tab.name)
    }
}
