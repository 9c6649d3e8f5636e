/*
 * Hosts the supervisor work schedule screen. Callers build the launch intent with newIntent, and
 * onCreate reads the user id back from it. It then renders SupervisorWorkScheduleContent inside
 * the app theme and navigation wrapper, and back finishes the activity.
 */
package com.example.dpp_lite_mobile.ui.supervisor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class SupervisorWorkScheduleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // A missing extra falls back to an empty id instead of null, because the content takes a
        // non-null string.
        val userId = intent.getStringExtra(EXTRA_USER_ID) ?: ""

        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    SupervisorWorkScheduleContent(
                        selfUserId = userId,
                        onBack = { finish() },
                    )
                }
            }
        }
    }

    companion object {
        private const val EXTRA_USER_ID = "extra_user_id"

        fun newIntent(context: Context, selfUserId: String): Intent {
            return Intent(context, SupervisorWorkScheduleActivity::class.java)
                .putExtra(EXTRA_USER_ID, selfUserId)
        }
    }
}
