/*
 * Checks what MainActivity shows at launch for each kind of account, using the session that the
 * factory rule's sign-in stores before the launch. Clicks that leave the home are checked through
 * nextStarted, which reads the intents Robolectric records. Attendance state is read back through
 * ApiClient.mobileApi with runBlocking, so the screen and the server can be compared. The tests
 * cover the shop worker's header and Retail QC card, a worker's clock-in gate, pausing and
 * clocking out, a role with no home, log-out, staff homes, and the cards that depend on the
 * server's mode.
 */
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
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.MainActivity
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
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

/** The home of each role, from MainActivity's launch with a stored session, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Outer rule: the factory setup exists before the compose rule starts and outlives it.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * use closes the scenario at the end of the block, so each launch gets a fresh activity.
     */
    private fun launch(block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use(block)

    /** Clicks [text] and gives the activity it started. */
    private fun opens(text: String): String? {
        // Scrolls first because the cell may lie below the visible part of the home.
        compose.onNodeWithText(text).performScrollTo().performClick()
        // Robolectric records the started intent without showing the new activity, so the home
        // stays in place for the next click.
        return nextStarted()
    }

    /**
     * Queries today's attendance directly on the test thread, with the session the last sign-in
     * stored.
     */
    private fun status() = runBlocking { ApiClient.mobileApi.getTodayAttendance().attendance.status }

    @Test
    fun theShopWorkerHasTheRetailQcCardAndTheHeaderOpensTheSettings() {
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        launch {
            compose.waitForText("Retail QC", substring = true)
            compose.onNodeWithText("Retail QC").performClick()
            // Each nextStarted call consumes one recorded start, so the three clicks are checked
            // one by one in order.
            assertEquals(RetailQcActivity::class.java.name, nextStarted())
            compose.onNodeWithContentDescription("App settings").performClick()
            assertEquals(AppSettingsActivity::class.java.name, nextStarted())
            compose.onNodeWithText("S001").performClick()
            assertEquals(AccountSettingsActivity::class.java.name, nextStarted())
        }
    }

    /**
     * Pops the next intent started from the application; it is null when nothing was started, so a
     * missing start fails the assertEquals instead of throwing.
     */
    private fun nextStarted() =
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity?.component?.className

    @Test
    fun aWorkerClocksInAtTheGateThenHasTheWorkCells() {
        factory.signInWorker(WORKER, PASSWORD)
        launch {
            // Until the worker clocks in, the home shows the gate.
            compose.waitForText("Clock in to start work", substring = true)
            // The button comes with today's attendance, after the heading.
            compose.waitForText("Clock in")
            compose.onNodeWithText("Clock in").performScrollTo().performClick()
            compose.waitForText("jobs today", substring = true)
            // The screen and the server must agree once the click has gone through.
            assertEquals("clocked_in", status())
            compose.onNodeWithText("2 jobs today").assertExists()
            compose.onNodeWithText("QC rework").assertExists()
            // The work cells are only reached after the clock-in above, and each must start its
            // own activity.
            assertEquals(WorkflowActivity::class.java.name, opens("Today's work"))
            assertEquals(MyHistoryDashboardActivity::class.java.name, opens("My history"))
            assertEquals(QcTaskReviewActivity::class.java.name, opens("Quality check"))
        }
    }

    @Test
    fun theQualityCheckCellIsOffForAWorkerWhoMayNotQc() {
        // Signs in with a null password, then clocks in through the API so that the home opens
        // past the gate.
        factory.signInWorker(NO_QC_WORKER, null)
        runBlocking { ApiClient.mobileApi.clockIn() }
        launch {
            compose.waitForText("Quality check", substring = true)
            compose.onNodeWithText("Quality check").assertIsNotEnabled()
        }
    }

    /**
     * The dialog's confirm button reads the same as the home's button ("Pause", "Clock out"), so
     * the dialog ancestor tells them apart.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun aWorkerPausesResumesAndClocksOutFromTheHomeAndTheGateComesBack() {
        factory.signInWorker(WORKER, PASSWORD)
        // Clocking in through the API before the launch puts the home straight on its work view.
        runBlocking { ApiClient.mobileApi.clockIn() }
        launch {
            compose.waitForText("Today's work", substring = true)
            compose.onNodeWithText("Pause").performClick()
            // Lunch is picked as the pause reason, and the bar then shows it after "Paused: ".
            compose.onNodeWithText("Lunch").performClick()
            inDialog("Pause").performClick()
            compose.waitForText("Paused: Lunch")
            assertEquals("paused", status())
            compose.onNodeWithText("Resume").performClick()
            // The Pause button coming back marks the resume.
            compose.waitForText("Pause")
            assertEquals("clocked_in", status())
            compose.onNodeWithText("Clock out").performClick()
            inDialog("Clock out").performClick()
            compose.waitForText("You have clocked out", substring = true)
            assertEquals("clocked_out", status())
            // After the clock-out the gate returns; this option reaches the work view without a
            // new clock-in.
            compose.onNodeWithText("Continue without clocking in").performScrollTo().performClick()
            compose.waitForText("Today's work", substring = true)
        }
    }

    @Test
    fun anUnknownRoleHasThePlaceholder() {
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        // Rewrites the stored session's role to one the home has no screen for; !! fails the test
        // if no session was stored.
        UserSessionStore.save(context, UserSessionStore.get(context)!!.copy(role = "visitor"))
        launch { compose.waitForText("No home screen for this role yet.", substring = true) }
    }

    @Test
    fun loggingOutClocksOutFirst() {
        factory.signInWorker(WORKER, PASSWORD)
        runBlocking { ApiClient.mobileApi.clockIn() }
        launch {
            compose.waitForText("Today's work", substring = true)
            compose.onNodeWithContentDescription("Log out").performClick()
            // The header icon also carries "Log out" as its description, so the match is narrowed
            // to the clickable node inside the dialog.
            compose.onNode(hasText("Log out") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            compose.waitForText("Enter your phone number", substring = true)
        }
        // A fresh sign-in gives status() a session to query with after the log-out.
        factory.signInWorker(WORKER, PASSWORD)
        // The log-out must have clocked the worker out on the server.
        assertEquals("clocked_out", status())
    }

    /**
     * Unlike assertExists, this returns a boolean, so absence can be asserted as false.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun eachStaffRoleHasTheAdminHomeAndASupervisorNoPayroll() {
        // Each account in the list gets its own sign-in and launch, and every one must reach the
        // "Work control" home.
        for (phone in listOf(SUPERVISOR, ADMIN, "2055000005", "2055000006")) {
            factory.signInWorker(phone, PASSWORD)
            launch {
                compose.waitForText("Work control")
                // phone is the assertion message, so a failure names the account; Payroll must
                // show for every account except SUPERVISOR.
                assertEquals(phone, phone != SUPERVISOR, shows("Payroll"))
            }
        }
    }

    @Test
    fun theFgbWorkScheduleCardIsOnlyInFgbMode() {
        // The mode is left as the server starts; in that mode the FGB card shows and the batch
        // card does not.
        factory.signInWorker(ADMIN, PASSWORD)
        launch {
            compose.waitForText("FGB work schedule")
            assertEquals(false, shows("Batch settings"))
        }
    }

    @Test
    fun theBatchCardsAreOnlyInLineBatchMode() {
        factory.signInWorker(ADMIN, PASSWORD)
        // The mode is set before the launch, so the home loads in line-batch mode.
        factory.server.mode = FACTORY_MODE_LB
        launch {
            compose.waitForText("Batch settings")
            assertEquals(false, shows("FGB work schedule"))
        }
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val SHOP_WORKER = "2055000002"
        const val NO_QC_WORKER = "2055000007"
        const val SUPERVISOR = "2055000003"
        const val ADMIN = "2055000004"
    }
}
