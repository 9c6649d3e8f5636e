package com.example.dpp_lite_mobile.ui.supervisor

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.network.FACTORY_MODE_FGB
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.ui.calendar.WorkerDateActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** H19: the supervisor's work schedule, started as the dashboard starts it, and H4 its Create job, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SupervisorWorkScheduleTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun theMonthShowsEachDaysJobsAndADayOpensThem() {
        val user = factory.signInWorker("2055000003", "pass1234")
        val today = LocalDate.now()
        ActivityScenario.launch<SupervisorWorkScheduleActivity>(SupervisorWorkScheduleActivity.newIntent(context, user.userId!!)).use { scenario ->
            // Today holds fj1 and fj2, every other day of the seed one job at most.
            val todayCell = hasText("${today.dayOfMonth}") and hasText("2") and hasClickAction()
            compose.waitUntil(20_000) { compose.onAllNodes(todayCell).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(todayCell).performClick()
            scenario.onActivity { activity ->
                val started = shadowOf(activity).nextStartedActivity
                assertEquals(WorkerDateActivity::class.java.name, started.component?.className)
                assertEquals(today.toEpochDay(), started.getLongExtra("extra_epoch_day", -1))
                assertEquals(user.userId, started.getStringExtra("extra_self_user_id"))
            }
        }
    }

    /** Submits the form as CreateJobDialog's Create does, and gives the event it reports. */
    private fun submit(vm: CreateJobViewModel, mode: String?): CreateJobEvent? {
        vm.submit(mode)
        compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); !vm.state.value.isSubmitting }
        return vm.state.value.event.also { vm.consumeEvent() }
    }

    /**
     * H4 through CreateJobViewModel, the dialog's model: the dialog itself never lets Compose go idle
     * under Robolectric, so it is not driven here.
     */
    @Test
    fun aJobIsCreatedInEachModeAndAnIncompleteOrWrongOneRefused() {
        factory.signInWorker("2055000003", "pass1234")
        val work = factory.server.workJobs
        val vm = CreateJobViewModel(ApplicationProvider.getApplicationContext())
        assertEquals(CreateJobEvent.ValidationError, submit(vm, FACTORY_MODE_FGB))
        vm.setGarmentId("g1")
        vm.setQuantity("4")
        assertEquals(CreateJobEvent.WrongMode, submit(vm, null))
        assertEquals(CreateJobEvent.Success, submit(vm, FACTORY_MODE_FGB))
        val job = work.jobs.last()
        assertEquals(listOf("g1", "4"), listOf(job.garment.id, "${job.items.size}"))

        factory.server.mode = FACTORY_MODE_LB
        vm.setGarmentId("g1")
        vm.setQuantity("30")
        assertEquals(CreateJobEvent.ValidationError, submit(vm, FACTORY_MODE_LB))
        assertEquals(CreateJobEvent.WrongMode, submit(vm, FACTORY_MODE_FGB))
        vm.setProcessIds(listOf("pr2"))
        vm.setGarmentId("nope")
        assertEquals(CreateJobEvent.GarmentNotFound, submit(vm, FACTORY_MODE_LB))
        vm.setGarmentId("g1")
        val before = work.lineJobs.size
        assertEquals(CreateJobEvent.Success, submit(vm, FACTORY_MODE_LB))
        assertEquals(before + 1, work.lineJobs.size)
        val line = work.lineJobs.last()
        assertEquals(listOf("g1", "30", "pr2"), listOf(line.garment.id, "${line.targetQuantity}", line.snapshot.groups.joinToString { it.id }))
    }
}
