/*
 * Hosts the worker history Compose screen: newIntent stores a mode name as an extra, and onCreate
 * parses it back, themes and wraps the screen, and finishes the activity on back.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * 근무 현황 대시보드 진입용 Activity.
 */
class WorkerHistoryActivity : AppCompatActivity() {
    enum class Mode {
        Dashboard,
        EmployeeSummary
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // A missing extra becomes an empty string, and any unknown name makes valueOf throw; both
        // cases fall back to Dashboard instead of crashing.
        val mode = runCatching {
            Mode.valueOf(intent.getStringExtra(EXTRA_MODE).orEmpty())
        }.getOrDefault(Mode.Dashboard)
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    WorkerHistoryScreen(
                        mode = mode,
                        onBack = { finish() }
                    )
                }
            }
        }
    }

    companion object {
        private const val EXTRA_MODE = "extra_mode"
        /**
         * Stores the constant's name, the exact form onCreate parses with valueOf.
         */
        fun newIntent(context: Context, mode: Mode = Mode.Dashboard): Intent {
            return Intent(context, WorkerHistoryActivity::class.java)
                .putExtra(EXTRA_MODE, mode.name)
        }
    }
}
