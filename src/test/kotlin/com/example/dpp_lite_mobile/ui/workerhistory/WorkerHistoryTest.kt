package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The worker history dashboard (N3) and my history dashboard (N4) from their activities. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class WorkerHistoryTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        ShadowLooper.idleMainLooper()
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun theDashboardShowsTheOverviewTheDayAndAWorkersSummary() {
        factory.signInWorker("2055000003", "pass1234")
        val intent = WorkerHistoryActivity.newIntent(ApplicationProvider.getApplicationContext())
        ActivityScenario.launch<WorkerHistoryActivity>(intent).use {
            waitFor("All accounts")
            compose.onNodeWithText("Daily").performClick()
            waitFor("Noy")
            compose.onNodeWithText("Workers").performClick()
            waitFor("Lah")
            compose.onNodeWithText("Noy").performClick()
            waitFor("Tasks by work")
            waitFor("Cutting")
            compose.onNodeWithText("Close").performClick()
            waitFor("Lah")
        }
    }

    @Test
    fun aWorkerIsRefused() {
        factory.signInWorker("2055000001", "pass1234")
        ActivityScenario.launch(WorkerHistoryActivity::class.java).use { waitFor("You can't see worker history") }
    }

    @Test
    fun myHistoryShowsMyDayMonthAndSummary() {
        factory.signInWorker("2055000001", "pass1234")
        ActivityScenario.launch(MyHistoryDashboardActivity::class.java).use {
            waitFor("4 tasks · 2 pieces")
            compose.onNodeWithText("Monthly").performClick()
            waitFor("Days attended")
            compose.onNodeWithText("Summary").performClick()
            waitFor("Tasks by work")
        }
    }
}
