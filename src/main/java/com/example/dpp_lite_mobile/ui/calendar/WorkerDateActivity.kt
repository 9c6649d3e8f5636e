/*
 * Shows a full-screen view of one worker date. Callers build the launch Intent with newIntent, and
 * onCreate reads the day and user id back from its extras. Compose then renders WorkerDateScreen
 * with jobs from WorkerCalendarViewModel. The selected day is held in local Compose state, and
 * each change to it pushes the matching year-month into the view model, so the listed jobs follow
 * the chosen day's month.
 */
package com.example.dpp_lite_mobile.ui.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme
import java.time.LocalDate
import java.time.YearMonth

/**
 * WorkerDateActivity: full-screen date detail.
 * Receives epochDay and selfUserId via Intent extras and renders WorkerDateScreen,
 * which can switch the selected day in place.
 */
class WorkerDateActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_EPOCH_DAY = "extra_epoch_day"
        private const val EXTRA_SELF_USER_ID = "extra_self_user_id"

        /**
         * Stores the date as an epoch-day long so it can travel as a primitive extra; for example,
         * 1970-01-02 becomes 1.
         */
        fun newIntent(context: Context, date: LocalDate, selfUserId: String): Intent {
            return Intent(context, WorkerDateActivity::class.java)
                .putExtra(EXTRA_EPOCH_DAY, date.toEpochDay())
                .putExtra(EXTRA_SELF_USER_ID, selfUserId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Falls back to today when the extra is absent.
        val initialEpochDay = intent.getLongExtra(EXTRA_EPOCH_DAY, LocalDate.now().toEpochDay())
        // A missing user id becomes an empty string.
        val selfUserId = intent.getStringExtra(EXTRA_SELF_USER_ID).orEmpty()
        val initialDate = LocalDate.ofEpochDay(initialEpochDay)

        setContent {
            DppLiteMobileTheme {
                val vm: WorkerCalendarViewModel = viewModel()
                val state by vm.state.collectAsState()

                // Plain remember is not kept across configuration changes, so a recreated activity
                // starts again from the Intent date.
                var currentDate by remember { mutableStateOf(initialDate) }

                // Align viewModel month with currentDate
                LaunchedEffect(currentDate) {
                    // Runs on first composition and again on every change of currentDate, so
                    // moving between days in the same month calls setYearMonth with an equal
                    // value.
                    vm.setYearMonth(YearMonth.from(currentDate))
                }

                AppNavWrapper {
                    WorkerDateScreen(
                        date = currentDate,
                        today = LocalDate.now(),
                        jobs = state.jobs,
                        selfUserId = selfUserId,
                        onBack = { finish() },
                        onRefresh = { vm.refresh() },
                        modifier = Modifier.navigationBarsPadding(),
                        onSelectDate = { newDate -> currentDate = newDate }
                    )
                }
            }
        }
    }
}
