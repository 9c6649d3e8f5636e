/*
 * Hosts the adjustment review screen in its own activity: onCreate turns on edge-to-edge drawing,
 * then sets Compose content wrapped in the app theme and AppNavWrapper.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class AdjustmentReviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // Back finishes this activity, which returns to whatever launched it.
                    AdjustmentReviewScreen(onBack = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * The explicit intent carries no extras, because the screen takes no arguments besides
         * onBack.
         */
        fun newIntent(context: Context): Intent = Intent(context, AdjustmentReviewActivity::class.java)
    }
}
