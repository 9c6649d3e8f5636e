/*
 * A caller gets the launch intent from newIntent; on creation the activity draws edge to edge and
 * shows the start-task screen inside the app theme and navigation wrapper.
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

/**
 * Héberge l'écran Compose de démarrage des tâches LB.
 */
class LbStartTaskActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent =
            Intent(context, LbStartTaskActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is called before setContent, so the window is already edge to edge when the content
        // is first drawn.
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // The screen's close callback finishes this activity.
                    LbStartTaskScreen(onClose = { finish() })
                }
            }
        }
    }
}
