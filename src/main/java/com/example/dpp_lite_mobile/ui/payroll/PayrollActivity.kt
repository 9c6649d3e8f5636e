/*
 * Hosts the payroll screen with Compose. onCreate turns on edge-to-edge drawing and wraps
 * PayrollScreen in the app theme and AppNavWrapper. The activity finishes when the screen calls
 * onBack. Callers start it through newIntent, which adds no extras.
 */
package com.example.dpp_lite_mobile.ui.payroll

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class PayrollActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    setContent {
      DppLiteMobileTheme {
        AppNavWrapper {
          PayrollScreen(onBack = { finish() })
        }
      }
    }
  }

  companion object {
    fun newIntent(context: Context): Intent {
      return Intent(context, PayrollActivity::class.java)
    }
  }
}
