/*
 * Shows the record-worker screen under the app theme and shared navigation wrapper, and closes
 * itself when the screen reports through onFinish that it is done.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * Hosts [RecordWorkerScreen] inside [AppNavWrapper]; the activity finishes when the screen is done.
 */
class WorkControlActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before content is set so the composed UI is laid out behind the system bars from
        // the first frame.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    RecordWorkerScreen(onFinish = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Callers start this screen with this intent, which carries no extras.
         */
        fun newIntent(context: Context): Intent = Intent(context, WorkControlActivity::class.java)
    }
}
