/*
 * Drives AttendanceAdjustActivity and AdjustmentReviewActivity through ActivityScenario against
 * the server held by FactoryServerRule. It mixes UI taps with direct ApiClient.mobileApi calls
 * that seed requests and check results. The stored auth token decides who each call acts as:
 * signing in replaces it. Tests that need both sides keep the worker's token and put it back with
 * AuthTokenStore.save. Several tests change server state after a screen has loaded, to check that
 * the stale action is refused with a toast and the list reloaded.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.network.AdjustmentRequestDto
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateAdjustmentRequest
import com.example.dpp_lite_mobile.network.CreateLbAdjustmentRequest
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The attendance adjustment jobs, requesting and reviewing, from their activities against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AttendanceAdjustTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    /**
     * Empty compose rule, because each activity is launched by ActivityScenario and sets its own
     * content.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Dates are taken in FACTORY_ZONE rather than the device's default zone; yesterday is the day
     * the seeded record is looked up on.
     */
    private val today = LocalDate.now(FACTORY_ZONE)
    private val yesterday = today.minusDays(1)

    /**
     * Text fields carry their label in their text semantics; requiring a set-text action skips
     * buttons or headings with the same words.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())

    private fun openAdjust() = ActivityScenario.launch(AttendanceAdjustActivity::class.java)

    /** The records list starts on this month; yesterday's seeded record may lie in the one before. */
    private fun showYesterdaysMonth() {
        // Example: on the 1st of a month, yesterday falls in the month before, so the test taps
        // back once; otherwise it does not tap. It then waits for the seeded 08:00 to 17:00
        // record.
        if (YearMonth.from(yesterday) != YearMonth.now()) compose.onNodeWithContentDescription("Previous month").performClick()
        compose.waitForText("08:00 \u2192 17:00")
    }

    /**
     * Creates a pending missing-day request from 08:00 to 16:00 through the API for the signed-in
     * user and returns it; the !! fails the test if the reply carries no request.
     */
    private fun requestMissingDay(day: LocalDate): AdjustmentRequestDto = runBlocking {
        ApiClient.mobileApi.createAdjustment(
            CreateAdjustmentRequest(
                actionType = "create",
                targetWorkDate = day.toString(),
                clockInAt = buildIso(day, LocalTime.of(8, 0)),
                clockOutAt = buildIso(day, LocalTime.of(16, 0)),
                reason = "Phone was flat",
            ),
        ).request!!
    }

    @Test
    fun recordsAreBrowsedByMonth() {
        factory.signInWorker(WORKER, PASSWORD)
        openAdjust().use {
            showYesterdaysMonth()
            // Nine hours less the lunch pause.
            compose.onNodeWithText("8h 0m").assertExists()
            // One more month back from yesterday's month must have no records.
            compose.onNodeWithContentDescription("Previous month").performClick()
            compose.waitForText("No attendance records this month")
        }
    }

    @Test
    fun aTimeCorrectionIsRequested() {
        factory.signInWorker(WORKER, PASSWORD)
        openAdjust().use {
            showYesterdaysMonth()
            compose.onNodeWithText("Edit times").performClick()
            // Replaced rather than typed, because the field starts filled with the record's
            // current time.
            field("Clock-in time").performTextReplacement("07:30")
            field("Reason").performTextInput("Forgot to clock in")
            compose.onNodeWithText("Send request").performScrollTo().performClick()
            compose.waitForToast("Request sent")
            // While the request is pending, the record shows the requested time with a "Time
            // correction" label.
            compose.waitForText("07:30 \u2192 17:00")
            compose.onNodeWithText("Time correction").assertExists()
            compose.onNodeWithContentDescription("Back").performClick()
            // Back on the record, the pending correction blocks another one.
            compose.waitForText("A correction is already waiting for approval")
        }
    }

    @Test
    fun aMissingDayIsRegistered() {
        factory.signInWorker(WORKER, PASSWORD)
        openAdjust().use {
            compose.waitForText("Register a missing day")
            compose.onNodeWithText("Register a missing day").performClick()
            // Dates are typed in ISO form, as LocalDate.toString gives them.
            field("Date").performTextInput(today.minusDays(3).toString())
            field("Clock-in time").performTextInput("08:00")
            field("Clock-out time").performTextInput("16:00")
            compose.onNodeWithText("Send request").performScrollTo().performClick()
            compose.waitForToast("Request sent")
            compose.waitForText("Missing day")
        }
        // Read after the activity has closed; single() also checks that exactly one request
        // exists.
        val mine = runBlocking { ApiClient.mobileApi.getMyAdjustments().requests.single() }
        assertEquals(today.minusDays(3).toString(), mine.targetWorkDate)
    }

    @Test
    fun theFormRefusesTimesOutOfOrderOrInTheFuture() {
        factory.signInWorker(WORKER, PASSWORD)
        openAdjust().use {
            compose.waitForText("Register a missing day")
            compose.onNodeWithText("Register a missing day").performClick()
            field("Date").performTextInput(yesterday.toString())
            field("Clock-in time").performTextInput("10:00")
            field("Clock-out time").performTextInput("09:00")
            // A clock-out of 09:00 before a clock-in of 10:00 shows the error and disables
            // sending.
            compose.onNodeWithText("Clock-out must be after clock-in").assertExists()
            compose.onNodeWithText("Send request").assertIsNotEnabled()
            // Tomorrow with 10:00 to 17:00 passes the order check but fails the future check.
            field("Date").performTextReplacement(today.plusDays(1).toString())
            field("Clock-out time").performTextReplacement("17:00")
            compose.onNodeWithText("Times can't be in the future").assertExists()
            compose.onNodeWithText("Send request").assertIsNotEnabled()
        }
    }

    @Test
    fun myRequestsAreListed() {
        factory.signInWorker(WORKER, PASSWORD)
        // Seeded before launch so that the list loads it on open.
        requestMissingDay(today.minusDays(2))
        openAdjust().use {
            compose.onNodeWithContentDescription("My requests").performClick()
            compose.waitForText("Missing day")
            // Tapping the row shows its details, including the reason set by requestMissingDay.
            compose.onNodeWithText("08:00 \u2192 16:00").performClick()
            compose.onNodeWithText("Reason: Phone was flat").assertExists()
        }
    }

    @Test
    fun aPendingRequestIsCanceled() {
        factory.signInWorker(WORKER, PASSWORD)
        requestMissingDay(today.minusDays(2))
        openAdjust().use {
            compose.onNodeWithContentDescription("My requests").performClick()
            compose.waitForText("Cancel request")
            compose.onNodeWithText("Cancel request").performClick()
            compose.waitForToast("Request canceled")
            compose.waitForText("Canceled")
        }
    }

    @Test
    fun cancelingADecidedRequestIsRefusedAndTheListReloaded() {
        factory.signInWorker(WORKER, PASSWORD)
        val request = requestMissingDay(today.minusDays(2))
        openAdjust().use {
            compose.onNodeWithContentDescription("My requests").performClick()
            compose.waitForText("Cancel request")
            // Canceled on the server after the list has loaded, so the screen still offers "Cancel
            // request".
            runBlocking { ApiClient.mobileApi.cancelAdjustment(request.id) }
            compose.onNodeWithText("Cancel request").performClick()
            compose.waitForToast("This request has already been decided")
            // The refused tap reloads the list, which then shows the request as canceled.
            compose.waitForText("Canceled")
        }
    }

    /** Noy asks to correct yesterday's clock-in to 07:30; the supervisor then signs in to review. */
    private fun correctionReviewedBySupervisor(): Pair<AdjustmentRequestDto, String> {
        // Keeps the worker's token before the supervisor's sign-in replaces it.
        val workerToken = factory.signInWorker(WORKER, PASSWORD).token
        // single() requires exactly one session yesterday: the seeded record.
        val record = runBlocking { ApiClient.mobileApi.getAdjustmentCandidatesRange(yesterday.toString(), yesterday.toString()).sessions.single() }
        val request = runBlocking {
            ApiClient.mobileApi.createAdjustment(
                CreateAdjustmentRequest("edit", record.id, null, buildIso(yesterday, LocalTime.of(7, 30)), record.clockOutAt!!),
            ).request!!
        }
        // From here the stored token is the supervisor's, so later calls and screens act as the
        // supervisor.
        factory.signInWorker(SUPERVISOR, PASSWORD)
        return request to workerToken
    }

    @Test
    fun theApproverSeesOnlyRequestsOfLowerRanks() {
        // The manager's own missing-day request is on the server before the supervisor opens the
        // review list.
        factory.signInWorker(MANAGER, PASSWORD)
        requestMissingDay(yesterday)
        correctionReviewedBySupervisor()
        ActivityScenario.launch(AdjustmentReviewActivity::class.java).use {
            compose.waitForText("Noy \u00B7 worker")
            compose.onNodeWithText("All").performClick()
            compose.waitForIdle()
            // Even under the "All" filter, the manager's row must not appear. fetchSemanticsNodes
            // counts matches without failing on none, after waitForIdle has let the filter apply.
            assertEquals(0, compose.onAllNodes(hasText("Phet \u00B7 manager")).fetchSemanticsNodes().size)
        }
    }

    @Test
    fun approvingWritesTheRequestedTimesIntoTheRecord() {
        val (request, workerToken) = correctionReviewedBySupervisor()
        approveTheRequestShowing("Approve")
        // Back to the worker's token, so the record read is the worker's.
        AuthTokenStore.save(context, workerToken)
        val record = runBlocking { ApiClient.mobileApi.getAdjustmentCandidatesRange(yesterday.toString(), yesterday.toString()).sessions.single() }
        // Approval must copy the requested clock-in into the record.
        assertEquals(request.requestedClockInAt, record.clockInAt)
    }

    @Test
    fun rejectingNeedsANote() {
        val (request, workerToken) = correctionReviewedBySupervisor()
        ActivityScenario.launch(AdjustmentReviewActivity::class.java).use {
            compose.waitForText("Reject")
            compose.onNodeWithText("Reject").performClick()
            // OK stays disabled until a note is typed; onNode below requires a single editable
            // node, the note field.
            compose.onNodeWithText("OK").assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextInput("You clocked in on time")
            compose.onNodeWithText("OK").performClick()
            compose.waitForToast("Request rejected")
        }
        AuthTokenStore.save(context, workerToken)
        // Read as the worker, picking the request by its id.
        val mine = runBlocking { ApiClient.mobileApi.getMyAdjustments().requests.single { it.id == request.id } }
        assertEquals("rejected" to "You clocked in on time", mine.status to mine.reviewNote)
    }

    @Test
    fun theLineBoardGeneralManagerApprovesTheLineWorkersRequest() {
        // Line board mode is set before the line board sign-ins.
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb("2055000012", PASSWORD)
        val day = today.minusDays(2)
        runBlocking {
            // The line worker files a missing-day request through the line board endpoint.
            ApiClient.mobileApi.lbCreateAdjustment(
                CreateLbAdjustmentRequest("create", null, day.toString(), buildIso(day, LocalTime.of(8, 0)), buildIso(day, LocalTime.of(16, 0))),
            )
        }
        // Signing in as the second account replaces the token, so the review screen runs as that
        // account.
        factory.signInLb("2055000011", PASSWORD)
        approveTheRequestShowing("Ming \u00B7 worker")
    }

    /** Approves the one request to review, once [text] shows, and waits until none is left. */
    private fun approveTheRequestShowing(text: String) = ActivityScenario.launch(AdjustmentReviewActivity::class.java).use {
        // Waits for the given text before acting. "OK" confirms the dialog, and the final
        // empty-list text shows that no other request was pending.
        compose.waitForText(text)
        compose.onNodeWithText("Approve").performClick()
        compose.onNodeWithText("OK").performClick()
        compose.waitForToast("Request approved")
        compose.waitForText("No requests to review")
    }

    @Test
    fun reviewingARequestCanceledMeanwhileIsRefused() {
        val (request, workerToken) = correctionReviewedBySupervisor()
        // Right after correctionReviewedBySupervisor, the stored token is the supervisor's; it is
        // kept so it can be put back.
        val supervisorToken = AuthTokenStore.get(context)!!
        ActivityScenario.launch(AdjustmentReviewActivity::class.java).use {
            compose.waitForText("Approve")
            // Tokens are swapped so the cancel runs as the worker, then restored so the approve
            // tap runs as the supervisor.
            AuthTokenStore.save(context, workerToken)
            runBlocking { ApiClient.mobileApi.cancelAdjustment(request.id) }
            AuthTokenStore.save(context, supervisorToken)
            compose.onNodeWithText("Approve").performClick()
            compose.onNodeWithText("OK").performClick()
            compose.waitForToast("This request is no longer pending")
            // The list reloads after the refusal, and the canceled request is gone from it.
            compose.waitForText("No requests to review")
        }
    }

    /**
     * Accounts by role; the line board test uses its own literal accounts.
     */
    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val SUPERVISOR = "2055000003"
        const val MANAGER = "2055000005"
    }
}
