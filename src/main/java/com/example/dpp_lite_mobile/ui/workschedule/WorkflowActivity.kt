/*
 * Opens the worker's workflow screen inside the app theme and navigation wrapper. onCreate reads
 * the user code from the saved session once and passes it in, and the screen's back action
 * finishes the activity. newIntent builds the explicit intent that launches it.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/** Hosts the signed-in worker's [WorkflowScreen]. */
class WorkflowActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, WorkflowActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // With no saved session, or no code in it, the screen receives an empty user code.
        val userCode = UserSessionStore.get(this)?.userCode.orEmpty()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    WorkflowScreen(selfUserCode = userCode, onBack = { finish() })
                }
            }
        }
    }
}
