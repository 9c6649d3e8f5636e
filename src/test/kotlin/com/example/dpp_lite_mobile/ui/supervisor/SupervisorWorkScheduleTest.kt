/*
 * Tests the supervisor's work schedule and its Create job dialog. The month grid marks each day's
 * job count, and a tapped day opens WorkerDateActivity. The dialog creates a finished-garment
 * batch or a line batch, depending on the server's factory mode. fillTheDialog brings the dialog
 * to a filled form for either mode, checking on the way that an empty form is refused; the
 * creating tests then press Create and count the jobs on FactoryServerRule's server. The last test
 * skips the UI and drives CreateJobViewModel through submit, which waits out the view model's work
 * and returns the event it reports.
 */
package com.example.dpp_lite_mobile.ui.supervisor

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FACTORY_MODE_FGB
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitFor
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.testing.waitUntilGone
import com.example.dpp_lite_mobile.ui.calendar.WorkerDateActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The supervisor's work schedule, started as the dashboard starts it, and its Create job, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupervisorWorkScheduleTest {
    /**
     * Order 0 wraps the Compose rule, so the server spans every activity the tests launch.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theMonthShowsEachDaysJobsAndADayOpensThem() {
        val user = factory.signInWorker("2055000003", "pass1234")
        // The grid is checked against today's date, the day the seed gives two jobs.
        val today = LocalDate.now()
        ActivityScenario.launch<SupervisorWorkScheduleActivity>(SupervisorWorkScheduleActivity.newIntent(context, user.userId!!)).use { scenario ->
            // Today holds fj1 and fj2, every other day of the seed one job at most.
            val todayCell = hasText("${today.dayOfMonth}") and hasText("2") and hasClickAction()
            // A cell matches when it shows both the day number and the count 2 and is clickable;
            // waiting for it covers the month's load.
            compose.waitUntil(20_000) { compose.onAllNodes(todayCell).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(todayCell).performClick()
            scenario.onActivity { activity ->
                val started = shadowOf(activity).nextStartedActivity
                assertEquals(WorkerDateActivity::class.java.name, started.component?.className)
                // The day is passed as an epoch day; the -1 default would show the extra missing.
                assertEquals(today.toEpochDay(), started.getLongExtra("extra_epoch_day", -1))
                // The supervisor's own id is passed on to the day screen.
                assertEquals(user.userId, started.getStringExtra("extra_self_user_id"))
            }
        }
    }

    /**
     * Requiring a click action picks the button rather than any other text with the same label.
     */
    private fun button(label: String) = compose.onNode(hasText(label) and hasClickAction())

    /** Opens Create job in [mode], finds an empty form refused, then picks the master data's garment and the quantity. */
    private fun fillTheDialog(mode: String, quantityLabel: String, quantity: String): ActivityScenario<SupervisorWorkScheduleActivity> {
        val user = factory.signInWorker("2055000003", "pass1234")
        // The mode is set on the server before launch, since the dialog's form follows it.
        factory.server.mode = mode
        val scenario = ActivityScenario.launch<SupervisorWorkScheduleActivity>(SupervisorWorkScheduleActivity.newIntent(context, user.userId!!))
        compose.waitFor(hasText("Create job") and hasClickAction())
        button("Create job").performClick()
        // The dialog heading names the batch kind: Line batch in LB mode, Finished garment batch
        // otherwise.
        compose.waitForText(if (mode == FACTORY_MODE_LB) "Line batch" else "Finished garment batch")
        compose.waitForText("Choose a garment")
        button("Create").performClick()
        // The toast text is read from the app's resources rather than spelled out here.
        compose.waitForToast(context.getString(R.string.create_job_error_validation))
        compose.onNodeWithText("Choose a garment").performClick()
        // The menu entry for garment g1, shown with its size.
        compose.onNodeWithText("Denim jacket · M").performClick()
        // The quantity label differs by mode, so the caller passes it; replacement overwrites any
        // value already in the field.
        compose.onNode(hasSetTextAction() and hasText(quantityLabel)).performTextReplacement(quantity)
        // The scenario is returned open, and the caller's use closes it after its own steps.
        return scenario
    }

    @Test
    fun aSupervisorCreatesAnFgbJob() {
        val work = factory.server.workJobs
        // The count before the dialog, so exactly one new job is expected.
        val before = work.jobs.size
        fillTheDialog(FACTORY_MODE_FGB, "Order quantity", "4").use {
            button("Create").performClick()
            compose.waitForToast(context.getString(R.string.create_job_success))
            // The dialog has closed once the chosen garment's text is gone.
            compose.waitUntilGone(hasText("Denim jacket · M"))
        }
        assertEquals(before + 1, work.jobs.size)
        val job = work.jobs.last()
        // The new job is on g1, scheduled today, with one item per ordered unit: an order of 4
        // gives 4 items.
        assertEquals(listOf("g1", LocalDate.now().toString(), "4"), listOf(job.garment.id, job.scheduledDate.toString(), "${job.items.size}"))
    }

    @Test
    fun aLineBatchJobNeedsItsProcesses() {
        val work = factory.server.workJobs
        val before = work.lineJobs.size
        fillTheDialog(FACTORY_MODE_LB, "Target quantity", "30").use {
            // In LB mode the dialog lists processes; waiting for one means the list has loaded.
            compose.waitForText("sewing_assembly")
            button("Create").performClick()
            compose.waitForToast(context.getString(R.string.create_job_error_validation))
            // With no process ticked, Create is refused with the same toast and no line job is
            // stored.
            assertEquals(before, work.lineJobs.size)
            // The list lies below the dialog's fold on Robolectric's small screen, so the box is ticked by its click action.
            compose.onAllNodes(isToggleable())[1].performSemanticsAction(SemanticsActions.OnClick)
            button("Create").performClick()
            // Each poll idles the main looper so pending work runs, until exactly one line job has
            // been added.
            compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); work.lineJobs.size == before + 1 }
        }
        val job = work.lineJobs.last()
        // The ticked second box maps to process group pr2, the only group in the job's snapshot.
        assertEquals(listOf("g1", "30", "pr2"), listOf(job.garment.id, "${job.targetQuantity}", job.snapshot.groups.joinToString { it.id }))
    }

    /** Submits the form as CreateJobDialog's Create does, and gives the event it reports. */
    private fun submit(vm: CreateJobViewModel, mode: String?): CreateJobEvent? {
        vm.submit(mode)
        // submit only starts the request, so the wait idles the looper until isSubmitting drops.
        compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); !vm.state.value.isSubmitting }
        // The event is read, then consumed, so the next submit starts with none pending; null
        // means nothing was reported.
        return vm.state.value.event.also { vm.consumeEvent() }
    }

    /** What the dialog cannot send: no mode yet, a mode changed on the server meanwhile, a garment gone. */
    @Test
    fun aJobInAnotherModeOrOfAnUnknownGarmentIsRefused() {
        factory.signInWorker("2055000003", "pass1234")
        // The server stays in LB mode for the whole test.
        factory.server.mode = FACTORY_MODE_LB
        val vm = CreateJobViewModel(ApplicationProvider.getApplicationContext())
        vm.setGarmentId("g1")
        vm.setQuantity("30")
        // No mode at all counts as the wrong mode.
        assertEquals(CreateJobEvent.WrongMode, submit(vm, null))
        // A mode that differs from the server's is refused too, as when the mode changed after the
        // dialog opened.
        assertEquals(CreateJobEvent.WrongMode, submit(vm, FACTORY_MODE_FGB))
        // A process is set so the last request can fail only on the unknown garment.
        vm.setProcessIds(listOf("pr2"))
        vm.setGarmentId("nope")
        assertEquals(CreateJobEvent.GarmentNotFound, submit(vm, FACTORY_MODE_LB))
        // No line job was created for the unknown garment.
        assertEquals(0, factory.server.workJobs.lineJobs.count { it.garment.id == "nope" })
    }
}
