/*
 * Opens the worker history dashboard and the personal history dashboard under different sign-ins
 * and steps through their tabs by visible text. A signed-in account whose history view shows "All
 * accounts" walks Daily, Workers and one worker's summary, then closes it. The account 2055000001
 * is refused the worker dashboard but sees its own history. That check clocks in through ApiClient
 * first, so the day row has a live session whose time can be matched.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.ui.attendanceadjust.isoToTime
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The worker history dashboard and my history dashboard from their activities. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class WorkerHistoryTest {
    /**
     * Outer rule: the server is in place before the compose rule and the launched activity, and is
     * torn down after them.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    /**
     * The compose rule attaches to the activity launched by each test rather than setting its own
     * content.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun theDashboardShowsTheOverviewTheDayAndAWorkersSummary() {
        factory.signInWorker("2055000003", "pass1234")
        // Launches through the activity's own newIntent factory rather than a bare class intent.
        val intent = WorkerHistoryActivity.newIntent(ApplicationProvider.getApplicationContext())
        ActivityScenario.launch<WorkerHistoryActivity>(intent).use {
            compose.waitForText("All accounts")
            compose.onNodeWithText("Daily").performClick()
            compose.waitForText("Noy")
            compose.onNodeWithText("Workers").performClick()
            compose.waitForText("Lah")
            // Tapping a worker's name opens that worker's summary, which the next waits confirm by
            // its "Tasks by work" heading and a work name.
            compose.onNodeWithText("Noy").performClick()
            compose.waitForText("Tasks by work")
            compose.waitForText("Cutting")
            // Closing the summary returns to the workers list, shown again by Lah's row.
            compose.onNodeWithText("Close").performClick()
            compose.waitForText("Lah")
        }
    }

    @Test
    fun aWorkerIsRefused() {
        // The same account is used below for its own history, so the refusal is specific to the
        // worker dashboard.
        factory.signInWorker("2055000001", "pass1234")
        ActivityScenario.launch(WorkerHistoryActivity::class.java).use { compose.waitForText("You can't see worker history") }
    }

    @Test
    fun myHistoryShowsMyDayMonthAndSummary() {
        factory.signInWorker("2055000001", "pass1234")
        // Clocks in directly through the API before launch so today's row has an open session. The
        // !! makes the test fail at once if the reply carries no current session.
        val clockIn = runBlocking { ApiClient.mobileApi.clockIn() }.attendance.currentSession!!.clockInAt
        ActivityScenario.launch(MyHistoryDashboardActivity::class.java).use {
            // The task and piece counts come from the server's seeded data for this account.
            compose.waitForText("4 tasks · 2 pieces")
            // The day's row holds today's clock-in.
            compose.waitForText("Working")
            // The expected time is formatted with isoToTime, the helper used by the attendance
            // screens, so the text matches however that helper renders the instant.
            compose.waitForText(isoToTime(clockIn))
            compose.onNodeWithText("Monthly").performClick()
            compose.waitForText("Days attended")
            compose.onNodeWithText("Summary").performClick()
            compose.waitForText("Tasks by work")
        }
    }
}
