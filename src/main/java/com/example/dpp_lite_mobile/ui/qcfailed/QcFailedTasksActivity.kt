/*
 * Hosts QcFailedTasksScreen in its own activity, drawn edge to edge inside the app theme and
 * AppNavWrapper.
 */
package com.example.dpp_lite_mobile.ui.qcfailed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class QcFailedTasksActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, QcFailedTasksActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content lays out behind the system bars.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // The screen's back action finishes this activity, returning to whatever
                    // launched it.
                    QcFailedTasksScreen({ finish() })
                }
            }
        }
    }
}
