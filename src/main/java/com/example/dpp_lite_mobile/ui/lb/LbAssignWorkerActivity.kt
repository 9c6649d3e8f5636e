/*
 * Launches the LB assignment screen as its own activity: newIntent builds the launch intent, and
 * onCreate renders the screen edge to edge inside the app theme and navigation wrapper.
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
 * LB 작업 지시 화면 진입점.
 */
class LbAssignWorkerActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent carries no extras, so the screen starts from its default state.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, LbAssignWorkerActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper() {
                    // Back from the screen finishes this activity, returning to whatever launched
                    // it.
                    LbAssignWorkerScreen(onBack = { finish() })
                }
            }
        }
    }
}
