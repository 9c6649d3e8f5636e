package com.example.dpp_lite_mobile.ui.home

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.MainActivity
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.ui.attendance.AttendanceViewModel
import com.example.dpp_lite_mobile.ui.qctask.QcTaskReviewActivity
import com.example.dpp_lite_mobile.ui.retailqc.RetailQcActivity
import com.example.dpp_lite_mobile.ui.settings.AccountSettingsActivity
import com.example.dpp_lite_mobile.ui.settings.AppSettingsActivity
import com.example.dpp_lite_mobile.ui.workerhistory.MyHistoryDashboardActivity
import com.example.dpp_lite_mobile.ui.workschedule.WorkflowActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The home of each role, from MainActivity's launch with a stored session, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun launch(block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use(block)

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        ShadowLooper.idleMainLooper()
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Clicks [text] and gives the activity it started. */
    private fun opens(text: String): String? {
        compose.onNodeWithText(text).performScrollTo().performClick()
        return nextStarted()
    }

    private fun status() = runBlocking { ApiClient.mobileApi.getTodayAttendance().attendance.status }

    @Test
    fun theShopWorkerHasTheRetailQcCardAndTheHeaderOpensTheSettings() {
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        launch {
            waitFor("Retail QC")
            compose.onNodeWithText("Retail QC").performClick()
            assertEquals(RetailQcActivity::class.java.name, nextStarted())
            compose.onNodeWithContentDescription("App settings").performClick()
            assertEquals(AppSettingsActivity::class.java.name, nextStarted())
            compose.onNodeWithText("S001").performClick()
            assertEquals(AccountSettingsActivity::class.java.name, nextStarted())
        }
    }

    private fun nextStarted() =
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity?.component?.className

    @Test
    fun aWorkerClocksInAtTheGateThenHasTheWorkCells() {
        factory.signInWorker(WORKER, PASSWORD)
        launch {
            waitFor("Clock in to start work")
            compose.onNodeWithText("Clock in").performScrollTo().performClick()
            waitFor("jobs today")
            assertEquals("clocked_in", status())
            compose.onNodeWithText("2 jobs today").assertExists()
            compose.onNodeWithText("QC rework").assertExists()
            assertEquals(WorkflowActivity::class.java.name, opens("Today's work"))
            assertEquals(MyHistoryDashboardActivity::class.java.name, opens("My history"))
            assertEquals(QcTaskReviewActivity::class.java.name, opens("Quality check"))
        }
    }

    @Test
    fun theQualityCheckCellIsOffForAWorkerWhoMayNotQc() {
        factory.signInWorker(NO_QC_WORKER, null)
        runBlocking { ApiClient.mobileApi.clockIn() }
        launch {
            waitFor("Quality check")
            compose.onNodeWithText("Quality check").assertIsNotEnabled()
        }
    }

    @Test
    fun theGateIsForcedAgainWhenTheStatusLeavesWorking() {
        factory.signInWorker(WORKER, PASSWORD)
        runBlocking { ApiClient.mobileApi.clockIn() }
        launch { scenario ->
            waitFor("Today's work")
            scenario.onActivity { ViewModelProvider(it)[AttendanceViewModel::class.java].clockOut() }
            waitFor("You have clocked out")
            compose.onNodeWithText("Continue without clocking in").performScrollTo().performClick()
            waitFor("Today's work")
        }
    }

    @Test
    fun anUnknownRoleHasThePlaceholder() {
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        UserSessionStore.save(context, UserSessionStore.get(context)!!.copy(role = "visitor"))
        launch { waitFor("No home screen for this role yet.") }
    }

    @Test
    fun loggingOutClocksOutFirst() {
        factory.signInWorker(WORKER, PASSWORD)
        runBlocking { ApiClient.mobileApi.clockIn() }
        launch {
            waitFor("Today's work")
            compose.onNodeWithContentDescription("Log out").performClick()
            compose.onNode(hasText("Log out") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            waitFor("Enter your phone number")
        }
        factory.signInWorker(WORKER, PASSWORD)
        assertEquals("clocked_out", status())
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val SHOP_WORKER = "2055000002"
        const val NO_QC_WORKER = "2055000007"
    }
}
