package com.example.dpp_lite_mobile.ui.admin

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.lifecycle.ViewModelProvider
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.AssignTasksRequest
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.LoginResponse
import com.example.dpp_lite_mobile.network.QcFailRequest
import com.example.dpp_lite_mobile.network.TaskToggleRequest
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.returnScan
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.testing.waitUntilGone
import androidx.compose.ui.test.onNodeWithContentDescription
import com.example.dpp_lite_mobile.ui.calendar.WorkerCalendarViewModel
import com.example.dpp_lite_mobile.ui.factorysettings.FactorySettingsActivity
import com.example.dpp_lite_mobile.ui.finalqc.FinalQcActivity
import com.example.dpp_lite_mobile.ui.masterdata.MasterDataActivity
import com.example.dpp_lite_mobile.ui.payroll.PayrollActivity
import com.example.dpp_lite_mobile.ui.shipping.ShippingActivity
import com.example.dpp_lite_mobile.ui.supervisor.SupervisorWorkScheduleActivity
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme
import com.example.dpp_lite_mobile.ui.workcontrol.WorkControlActivity
import com.example.dpp_lite_mobile.ui.workerhistory.WorkerHistoryActivity
import com.example.dpp_lite_mobile.ui.workschedule.BatchSettingActivity
import com.example.dpp_lite_mobile.ui.workschedule.FgbWorkScheduleActivity
import com.example.dpp_lite_mobile.ui.workschedule.WorkScheduleActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The admin home, hosted as the main screen's role body hosts it, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class AdminHomeTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private lateinit var activity: Activity

    private fun home(phone: String): LoginResponse {
        val user = factory.signInWorker(phone, "pass1234")
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            activity = it
            it.setContent { DppLiteMobileTheme { AdminHome(userCode = user.userCode, userId = user.userId!!, role = user.role) } }
        }
        return user
    }

    /** Taps the card titled [title] and returns the screen it started. */
    private fun open(title: String): android.content.Intent {
        compose.waitForText(title)
        compose.onNodeWithText(title).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        return shadowOf(activity).nextStartedActivity
    }

    private fun assertOpens(title: String, screen: Class<*>) = open(title).also {
        assertEquals(title, screen.name, it.component?.className)
    }

    private fun assertAbsent(title: String) = assertEquals(title, 0, compose.onAllNodes(hasText(title)).fetchSemanticsNodes().size)

    @Test
    fun eachCardOfAnAdminOpensItsScreen() {
        val admin = home("2055000004")
        assertEquals("admin", assertOpens("Accounts", ManageAccountsActivity::class.java).getStringExtra("extra_viewer_role"))
        assertOpens("Factory settings", FactorySettingsActivity::class.java)
        assertOpens("Master data", MasterDataActivity::class.java)
        assertOpens("FGB work schedule", FgbWorkScheduleActivity::class.java)
        assertOpens("Work control", WorkControlActivity::class.java)
        assertEquals(admin.userId, assertOpens("Work schedule", SupervisorWorkScheduleActivity::class.java).getStringExtra("extra_user_id"))
        assertOpens("Worker history", WorkerHistoryActivity::class.java)
        assertOpens("Payroll", PayrollActivity::class.java)
        assertOpens("Final QC", FinalQcActivity::class.java)
        assertOpens("Shipping", ShippingActivity::class.java)
        assertAbsent("Batch settings")
    }

    @Test
    fun aLineBatchFactoryShowsItsScheduleAndBatchSettingsAndASupervisorNoPayroll() {
        home("2055000003")
        // The first load must be in, or the reload after the factory settings is dropped while it runs.
        compose.waitForText("FGB work schedule")
        factory.server.mode = FACTORY_MODE_LB
        compose.onNodeWithText("Factory settings").performClick()
        // Back from the factory settings reloads them, and the cards follow the mode.
        shadowOf(activity).apply { receiveResult(nextStartedActivity, Activity.RESULT_CANCELED, null) }
        assertOpens("Batch settings", BatchSettingActivity::class.java)
        assertOpens("Work schedule", WorkScheduleActivity::class.java)
        assertAbsent("FGB work schedule")
        assertAbsent("Payroll")
    }

    @Test
    fun theCardsShowTheStandInsFigures() {
        home("2055000004")
        // Seven accounts: two workers, a shop worker and one of each other staff role.
        compose.waitForText("7 accounts\nWorkers: 2\nSupervisors: 1\nManagers: 1\nGeneral managers: 1")
        compose.waitForText("2 of 8 settings configured\nOperation mode: Finished garment batch\nQuality control: On")
        compose.waitForText("Textiles: 2\nComponents: 1\nGarments: 1")
        // fj3 was due yesterday; fj5 is done; fj1, fj2 and fj6 (an item failed QC) are under way.
        compose.waitForText("In progress: 3 · Delayed: 1 · Completed: 1")
    }

    /**
     * Taps the control labelled [label] on the dashboard, by its click action: a touch's down and
     * up may straddle a figure loading above it, which moves the control.
     */
    private fun tap(label: String) {
        compose.waitForText(label)
        compose.onNodeWithText(label).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun theWorkerChartOpensAWorkersDetailAndBack() {
        home("2055000003")
        tap("Worker chart")
        // This month's chart lists the workers; a worker's detail lists their items.
        compose.waitForText("Noy  W001")
        compose.onNodeWithText("Noy  W001").performScrollTo().performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Polo shirt", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Noy  W001")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Master data")
    }

    @Test
    fun aScannedItemsTasksAreClaimedAndShowInMyItemsAndMyActivity() {
        home("2055000003")
        val item = factory.server.workJobs.jobOf("fj1").items[1]
        tap("Scan to start a job")
        activity.returnScan(item.qrUuid)
        // Claimed through the dashboard, then My items and My activity show what was claimed.
        compose.waitForText("Cutting")
        compose.onNodeWithText("Cutting").performClick()
        compose.onNodeWithText("Claim (1)").performClick()
        compose.waitForToast("Tasks claimed.")
        tap("My items")
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(item.itemId, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Back").performClick()
        tap("My activity")
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Claimed Cutting", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun todayAndQcCheckOpenInPlace() {
        home("2055000003")
        // Today shows the calendar's jobs as they stand when tapped, so the calendar must be in first.
        val calendar = ViewModelProvider(activity as ComponentActivity)[WorkerCalendarViewModel::class.java]
        compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); calendar.state.value.jobs.isNotEmpty() }
        tap("Today")
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Polo shirt", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Back").performClick()
        tap("Quality check")
        activity.returnScan(factory.server.workJobs.jobOf("fj5").items[0].qrUuid)
        compose.waitForText("Pass")
        compose.waitForText("Fail")
    }

    private val api get() = ApiClient.mobileApi

    /** fj1's item [n], which the signed-in user claims [works] of. */
    private fun item(n: Int) = factory.server.workJobs.jobOf("fj1").items[n]

    private fun taskId(n: Int, work: String) = item(n).tasks.first { it.garmentTask.workName == work }.id

    private fun claim(n: Int, vararg works: String) = runBlocking { api.assignTasks(item(n).id, AssignTasksRequest(works.map { taskId(n, it) })) }

    /** Opens My items once its summary is in, so nothing moves the controls the test taps. */
    private fun myItems() {
        tap("My items")
        compose.waitForText("My tasks:", substring = true)
    }

    /** The checkboxes of my tasks in My items. */
    private val myTask = isToggleable() and isEnabled()

    @Test
    fun myTaskIsTickedAndUntickedAndTheItemsHistoryShowsIt() {
        // W001 does Sewing on the same item: the item's count takes it, My tasks doesn't.
        factory.signInWorker("2055000001", "pass1234")
        claim(1, "Sewing")
        runBlocking { api.toggleMyTask(taskId(1, "Sewing"), TaskToggleRequest(true)) }
        home("2055000003")
        claim(1, "Cutting")
        myItems()
        // A task ticked through the dashboard, then the item's history from its card.
        compose.waitForText("1 of 4 tasks done")
        compose.waitForText("My tasks: 0 of 1 done")
        compose.onNode(myTask).performClick()
        compose.waitForText("2 of 4 tasks done")
        compose.waitForText("My tasks: 1 of 1 done")
        compose.onNode(myTask).performClick()
        compose.waitForText("1 of 4 tasks done")
        compose.onNodeWithContentDescription("History").performClick()
        compose.waitForText("Bounmy unticked Cutting")
        compose.onNodeWithText("Bounmy completed Cutting").assertExists()
        compose.onNodeWithText("Bounmy claimed Cutting").assertExists()
    }

    @Test
    fun aTaskChangedElsewhereIsRefusedAndMyItemsReload() {
        home("2055000003")
        claim(1, "Cutting")
        myItems()
        compose.waitForText("0 of 4 tasks done")
        runBlocking { api.toggleMyTask(taskId(1, "Cutting"), TaskToggleRequest(true)) }
        compose.onNode(myTask).performClick()
        compose.waitForToast("This item can't change now")
        compose.waitForText("1 of 4 tasks done")
    }

    /** The supervisor's My items with fj1's item 2, all of whose tasks they did, failed QC on Sewing. */
    private fun myRework() {
        factory.signInWorker("2055000003", "pass1234")
        claim(2, *item(2).tasks.map { it.garmentTask.workName }.toTypedArray())
        runBlocking { api.completeMyTasks(item(2).id) }
        factory.signInWorker("2055000004", "pass1234")
        runBlocking { api.qcFail(item(2).id, QcFailRequest(listOf(taskId(2, "Sewing")), "Loose stitching")) }
        home("2055000003")
        myItems()
        compose.waitForText("Loose stitching")
    }

    @Test
    fun tickingMyLastFailedTaskSendsTheItemBackToQc() {
        myRework()
        compose.onNode(myTask and isOff()).performClick()
        compose.waitForToast("Sent back to QC for review")
    }

    @Test
    fun completingMyReworkSendsTheItemBackToQc() {
        myRework()
        // Completing my tasks in its rework form: the item goes back to QC, which the toast tells.
        compose.onNodeWithText("Complete my tasks").performClick()
        compose.onNodeWithText("Complete the rework?").assertExists()
        compose.onNodeWithText("Complete").performClick()
        compose.waitForToast("Sent back to QC for review")
        compose.waitForText("4 of 4 tasks done")
    }

    private fun dropFirst() {
        compose.onAllNodesWithText("Drop my tasks")[0].performClick()
        compose.onNodeWithText("Drop").performClick()
    }

    @Test
    fun myTasksAreDroppedAndADropOfTasksNoLongerMineIsRefused() {
        home("2055000003")
        claim(1, "Cutting")
        claim(2, "Cutting")
        myItems()
        compose.waitForText(item(2).itemId)
        dropFirst()
        compose.waitForToast("Your tasks were dropped")
        compose.waitUntilGone(hasText(item(1).itemId))
        runBlocking { api.dropMyTasks(item(2).id) }
        dropFirst()
        compose.waitForToast("This item no longer exists")
        compose.waitForText("No items for this day")
    }

    /** Types [date] into the date picker that [field] opens and confirms it. */
    private fun pick(field: String, date: LocalDate) {
        compose.onNodeWithText(field, substring = true).performClick()
        compose.onNodeWithContentDescription("Switch to text input mode").performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(date.format(DateTimeFormatter.ofPattern("MMddyyyy")))
        compose.onNodeWithText("OK").performClick()
    }

    @Test
    fun myHistoryShowsMyEarningsAndRefusesAReversedRange() {
        home("2055000003")
        claim(1, "Cutting")
        runBlocking { api.toggleMyTask(taskId(1, "Cutting"), TaskToggleRequest(true)) }
        tap("My history")
        // My history: the last seven days hold the one task, at gm1's Cutting rate.
        compose.waitForText("1 tasks")
        assertEquals(2, compose.onAllNodesWithText("2,000 LAK").fetchSemanticsNodes().size)
        pick("From", LocalDate.now().plusDays(1))
        compose.onNodeWithText("Apply").performClick()
        compose.waitForText("The start date is after the end date")
    }
}
