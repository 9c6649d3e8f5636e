/*
 * Drives the attendance gate composable against the server held by FactoryServerRule. Each test
 * signs in, often sets server state first through ApiClient.mobileApi, shows the gate, then taps
 * through the card and its dialogs. It then checks both the screen and what the server now
 * reports. The gate's two exits are seen through the cleared and loggedOut flags that its
 * callbacks set. Calls made behind the screen's back model changes from elsewhere, which the card
 * must refuse before it reloads.
 */
package com.example.dpp_lite_mobile.ui.attendance

import android.app.Application
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.PauseRequest
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.ui.attendanceadjust.AttendanceAdjustActivity
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The attendance jobs through the attendance gate and its card, as MainActivity shows them
 * (MainActivity itself comes with its own area), against the factory server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AttendanceTest {
    /**
     * Order 0 makes the server rule the outer one, so it is up before the compose rule starts and
     * is torn down after it.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    /**
     * Set only by the gate's callbacks in showGate; each test instance starts with both false.
     */
    private var cleared = false
    private var loggedOut = false

    private fun showGate() = compose.setContent {
        DppLiteMobileTheme {
            AttendanceGateRoute(onAttendanceCleared = { cleared = true }, onLineBoardLogout = { loggedOut = true })
        }
    }

    /**
     * Runs suspend API calls to completion before the test goes on, so server state is settled
     * before the gate loads it.
     */
    private fun api(call: suspend () -> Unit) = runBlocking { call() }

    /**
     * Reads today's status straight from the server, apart from what the card shows.
     */
    private fun status() = runBlocking { ApiClient.mobileApi.getTodayAttendance().attendance.status }

    /**
     * Screen buttons and their confirm dialogs share labels such as "Pause" and "Clock out";
     * keeping only nodes under a dialog picks the confirming button.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun todaysAttendanceShowsTheClockInTime() {
        factory.signInWorker(WORKER, PASSWORD)
        // The !! fails the test at once if clocking in gave no open session.
        val session = runBlocking { ApiClient.mobileApi.clockIn().attendance.currentSession!! }
        showGate()
        compose.waitForText("worked so far")
        // The shown clock-in time must be the session's own time as formatted by
        // AttendanceTime.hhmm.
        compose.onNodeWithText(AttendanceTime.hhmm(session.clockInAt)!!).assertExists()
        compose.onNodeWithText("Clock out").assertExists()
    }

    @Test
    fun clockingInPassesTheGate() {
        factory.signInWorker(WORKER, PASSWORD)
        showGate()
        compose.waitForText("Clock in")
        compose.onNodeWithText("Clock in to start work").assertExists()
        compose.onNodeWithText("Clock in").performClick()
        // Idling the Robolectric main looper on each poll lets posted work run, so the callback
        // can set cleared within the 20 s limit.
        compose.waitUntil(20_000) {
            ShadowLooper.idleMainLooper()
            cleared
        }
        assertEquals("clocked_in", status())
    }

    @Test
    fun pauseNeedsAReason() {
        factory.signInWorker(WORKER, PASSWORD)
        api { ApiClient.mobileApi.clockIn() }
        showGate()
        compose.waitForText("Pause")
        compose.onNodeWithText("Pause").performClick()
        // With no reason chosen, the confirm button stays disabled.
        inDialog("Pause").assertIsNotEnabled()
        compose.onNodeWithText("Lunch").performClick()
        inDialog("Pause").performClick()
        compose.waitForText("Paused: Lunch")
        assertEquals("paused", status())
    }

    @Test
    fun resumeEndsThePause() {
        factory.signInWorker(WORKER, PASSWORD)
        // Pause is sent after clock-in in one blocking call, so the gate opens on a paused card.
        api {
            ApiClient.mobileApi.clockIn()
            ApiClient.mobileApi.pause(PauseRequest("Break"))
        }
        showGate()
        compose.waitForText("Resume")
        compose.onNodeWithText("Resume").performClick()
        compose.waitForText("Pause")
        assertEquals("clocked_in", status())
    }

    @Test
    fun clockingOutIsConfirmedAndTheGateCanThenBePassed() {
        factory.signInWorker(WORKER, PASSWORD)
        api { ApiClient.mobileApi.clockIn() }
        showGate()
        compose.waitForText("Clock out")
        compose.onNodeWithText("Clock out").performClick()
        inDialog("Clock out").performClick()
        compose.waitForText("Clock in again")
        compose.onNodeWithText("You have clocked out").assertExists()
        assertEquals("clocked_out", status())
        // Reset so the assertion below reflects only the "Continue without clocking in" tap.
        cleared = false
        compose.onNodeWithText("Continue without clocking in").performClick()
        assertTrue(cleared)
    }

    @Test
    fun theGateIsLeftByLoggingOutOnceConfirmed() {
        factory.signInWorker(WORKER, PASSWORD)
        showGate()
        compose.waitForText("Log out")
        compose.onNodeWithText("Log out").performClick()
        // The first "Log out" tap only opens the confirm dialog; loggedOut is set only after
        // confirming.
        inDialog("Log out").performClick()
        assertTrue(loggedOut)
    }

    @Test
    fun actionsOnAStaleCardAreRefusedAndTheCardRefreshed() {
        factory.signInWorker(WORKER, PASSWORD)
        api { ApiClient.mobileApi.clockIn() }
        showGate()
        compose.waitForText("Pause")
        // Paused elsewhere meanwhile: a second pause is refused.
        api { ApiClient.mobileApi.pause(PauseRequest("Break")) }
        // The card still shows the unpaused state, so the tap and a new reason go through. The
        // server refuses, and the card reloads with the server's reason "Break", not "Restroom".
        compose.onNodeWithText("Pause").performClick()
        compose.onNodeWithText("Restroom").performClick()
        inDialog("Pause").performClick()
        compose.waitForToast("You are already paused.")
        compose.waitForText("Paused: Break")

        // Clocked out elsewhere meanwhile: clocking out again is refused.
        api { ApiClient.mobileApi.clockOut() }
        // The card still offers "Clock out" after the reload above, though the server has already
        // clocked out.
        compose.onNodeWithText("Clock out").performClick()
        inDialog("Clock out").performClick()
        compose.waitForToast("You are not clocked in.")
        compose.waitForText("Clock in again")
    }

    @Test
    fun allRecordsOpensTheAdjustments() {
        factory.signInWorker(WORKER, PASSWORD)
        showGate()
        compose.waitForText("All records")
        // Scrolled into view first, since the button may lie below the visible card.
        compose.onNodeWithText("All records").performScrollTo().performClick()
        // Robolectric's shadow application records started intents; the next one must target
        // AttendanceAdjustActivity.
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(AttendanceAdjustActivity::class.java.name, started.component?.className)
    }

    @Test
    fun lineBoardAttendanceGoesThroughItsOwnEndpoints() {
        // The mode is set before signing in so that the line board sign-in and endpoints are used.
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb(LB_WORKER, PASSWORD)
        showGate()
        compose.waitForText("Clock in")
        compose.onNodeWithText("Clock in").performClick()
        compose.waitUntil(20_000) {
            ShadowLooper.idleMainLooper()
            cleared
        }
        compose.onNodeWithText("Pause").performClick()
        compose.onNodeWithText("Break").performClick()
        inDialog("Pause").performClick()
        compose.waitForText("Paused: Break")
        // Checked through the line board status endpoint, whose current pause must carry the
        // chosen reason.
        assertTrue(runBlocking { ApiClient.mobileApi.lbGetAttendanceStatus().currentPause?.reason == "Break" })
    }

    /**
     * Shared password and the accounts for the ordinary and line board paths.
     */
    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val LB_WORKER = "2055000012"
    }
}
