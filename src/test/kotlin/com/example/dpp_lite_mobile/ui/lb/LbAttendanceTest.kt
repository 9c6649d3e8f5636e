/*
 * Exercises line-board attendance on three screens: the attendance bar on MainActivity's home,
 * LbAttendanceHistoryActivity and LbAdminAttendanceActivity. Each test sets line-board mode, signs
 * in, and clears the line-board session afterwards. Times on screen are checked as clock readings
 * in FACTORY_ZONE, which is why the forced clock-in is built from today's date in that zone. The
 * history test relies on a session for yesterday that the server already holds.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.MainActivity
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.LbForceClockInRequest
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.ui.attendanceadjust.FACTORY_ZONE
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The home's attendance bar, attendance history and admin attendance, from their activities against the stand-in,
 * its times shown as the factory's clock reads them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbAttendanceTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun lineBoard() {
        // Set before each test's own sign-in.
        factory.server.mode = FACTORY_MODE_LB
    }

    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    @Test
    fun theHomesBarPausesResumesAndClocksOutBackToTheGate() {
        factory.signInLb("2055000012", "pass1234")
        // Ming may force a clock-in (attendance_view), here her own at 08:00 today.
        val eight = LocalDate.now(FACTORY_ZONE).atTime(8, 0).atZone(FACTORY_ZONE).toInstant().toString()
        // Forces the clock-in for account id lb2, so the bar should read "Clocked in since 08:00".
        runBlocking { ApiClient.mobileApi.lbForceClockIn(LbForceClockInRequest("lb2", eight)) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForText("Clocked in since 08:00")
            compose.onNodeWithText("Pause").performClick()
            // Matches the dialog's Pause, not the bar's button behind it.
            val confirmPause = hasText("Pause") and hasAnyAncestor(isDialog())
            // A reason made only of spaces must keep the confirm button disabled.
            compose.onNode(hasSetTextAction()).performTextInput("  ")
            compose.onNode(confirmPause).assertIsNotEnabled()
            // Replaces the blanks rather than appending to them.
            compose.onNode(hasSetTextAction()).performTextReplacement("Fabric run")
            compose.onNode(confirmPause).performClick()
            compose.waitForToast("Paused")
            // The bar then shows the pause reason.
            compose.waitForText("Fabric run")
            compose.onNodeWithText("Resume").performClick()
            compose.waitForToast("Resumed")
            compose.onNodeWithContentDescription("Attendance history").performClick()
            scenario.onActivity {
                // Robolectric records the history screen's intent on the activity without starting
                // it, so the bar is still there for the clock-out.
                assertEquals(LbAttendanceHistoryActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
            compose.onNodeWithText("Clock out").performClick()
            // No wait for the "Clocked out" toast: when the gate's reload lands first, the bar is gone before it shows.
            compose.onNode(hasText("Clock out") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            // The gate comes back once the session is closed.
            compose.waitForText("Clock in to start work")
        }
        // The server must agree that the account is no longer clocked in.
        assertFalse(runBlocking { ApiClient.mobileApi.lbGetAttendanceStatus() }.clockedIn)
    }

    @Test
    fun historyShowsYesterdaysSessionWithItsPause() {
        factory.signInLb("2055000012", "pass1234")
        ActivityScenario.launch(LbAttendanceHistoryActivity::class.java).use {
            // The screen opens on this month; yesterday may lie in the one before.
            val month = YearMonth.now().toString()
            compose.waitForText(month)
            // On the first day of a month, yesterday falls in the previous month; the first
            // clickable node beside the heading is then clicked to step back.
            if (YearMonth.from(LocalDate.now().minusDays(1)).toString() != month) {
                compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(month)))[0].performClick()
            }
            // Yesterday's session runs from 08:00 to 17:00, with a lunch pause from 12:00 to
            // 13:00.
            compose.waitForText("08:00 – 17:00")
            compose.onNodeWithText("Paused 12:00 – 13:00: Lunch").assertExists()
        }
    }

    @Test
    fun anAdminForcesAClockInAndAnOpenSessionIsClosedFirst() {
        factory.signInLb("2055000011", "pass1234")
        ActivityScenario.launch(LbAdminAttendanceActivity::class.java).use {
            // The range starts out empty.
            compose.waitForText("No attendance in this range", substring = true)
            forceMing()
            // The first forced clock-in leaves the session open.
            compose.waitForText("In progress", substring = true)
            compose.waitForToast("Clocked in")
            // Forcing again on the same account closes the open session first.
            forceMing()
            compose.waitForToast("Clocked in; the open session was closed")
            // Two rows for the account: the closed session and the new one.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Ming")).fetchSemanticsNodes().size == 2 }
        }
    }

    private fun forceMing() {
        // Reaches the force clock-in dialog through the More menu, picks account 00102 and
        // confirms.
        compose.onNodeWithContentDescription("More").performClick()
        compose.waitForText("Pick an account", substring = true)
        compose.onNodeWithText("Pick an account").performClick()
        compose.waitForText("00102 · Ming", substring = true)
        compose.onNodeWithText("00102 · Ming").performClick()
        compose.onNode(hasText("Confirm") and isEnabled()).performClick()
    }
}
