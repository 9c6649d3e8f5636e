package com.example.dpp_lite_mobile.ui.lb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * Activity hosting [LbQcFailedScreen]; the screen's back action finishes the
 * activity.
 */
class LbQcFailedActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Called before setContent, so content draws behind the system bars from the first frame.
    enableEdgeToEdge()
    setContent {
      DppLiteMobileTheme {
        AppNavWrapper {
          // Back finishes this activity instead of navigating, returning to whichever screen
          // started it.
          LbQcFailedScreen(onClose = { finish() })
        }
      }
    }
  }

  companion object {
    /** Build an intent to open the failed/rework modal. */
    fun newIntent(context: Context): Intent =
      Intent(context, LbQcFailedActivity::class.java)
  }
}
