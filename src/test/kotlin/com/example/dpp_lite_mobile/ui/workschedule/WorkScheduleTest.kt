/*
 * Covers the line-batch job calendar in WorkScheduleActivity against the server held by
 * FactoryServerRule. Each test signs in and sets FACTORY_MODE_LB before openToday launches the
 * calendar and opens today's sheet. The tests then read the sheet's figures, add a job through the
 * add dialog, or delete the seeded job. Each change is checked in the server's lineJobs and in the
 * calendar's daily total, which starts at 50 pcs for the one seeded job.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The line-batch job calendar (WorkScheduleActivity) against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkScheduleTest {
    /**
     * Outer rule, so the server is ready before the compose rule and the activity.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so polls read the server's current lineJobs.
     */
    private val work get() = factory.server.workJobs

    @Before
    fun signIn() {
        factory.signInWorker("2055000004", "pass1234")
        // Mode is set before any launch, so the calendar opens in line-batch mode.
        factory.server.mode = FACTORY_MODE_LB
    }

    /** Opens the calendar and today's sheet, whose one seeded job targets 50. */
    private fun openToday(): ActivityScenario<WorkScheduleActivity> {
        val scenario = ActivityScenario.launch(WorkScheduleActivity::class.java)
        // "50 pcs" is today's total on the calendar; tapping it opens that day's sheet.
        compose.waitForText("50 pcs")
        compose.onNodeWithText("50 pcs").performClick()
        compose.waitForText("Polo shirt  #M")
        return scenario
    }

    @Test
    fun aDayShowsItsJobsWithTheirQuantities() {
        openToday().use {
            // Seeded figures of the one job: target 50, with 20 produced, 15 passed, 1 discarded
            // and 1 failed.
            compose.onNodeWithText("Target 50").assertExists()
            compose.onNodeWithText("Produced 20  ·  QC passed 15  ·  Discarded 1").assertExists()
            compose.onNodeWithText("QC failed: 1").assertExists()
        }
    }

    @Test
    fun aJobIsAddedToADayOnlyWithAGarmentAndAProcess() {
        openToday().use { scenario ->
            // The dialog takes its first design once, when it opens, so the garments must be in first.
            lateinit var model: WorkJobsViewModel
            // ViewModelProvider on the activity returns the same activity-scoped model the screen
            // uses, so its state can be polled.
            scenario.onActivity { model = ViewModelProvider(it)[WorkJobsViewModel::class.java] }
            // The main looper is idled on each poll so the garments reply is applied before the
            // check.
            compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); model.state.value.garments.isNotEmpty() }
            compose.onNodeWithContentDescription("Add").performClick()
            compose.waitForText("Denim jacket")
            val create = compose.onNode(hasText("Add job") and hasClickAction())
            // Add job stays disabled until a garment and a process are both chosen.
            create.assertIsNotEnabled()
            // The node with empty text is the design choice; it opens the size list, where M is
            // picked.
            compose.onNodeWithText("").performClick()
            compose.onNodeWithText("M  (GM-001-M)").performClick()
            // A garment alone is not enough.
            create.assertIsNotEnabled()
            // The first toggle is the first process; ticking it enables Add job.
            compose.onAllNodes(isToggleable())[0].performClick()
            create.assertIsEnabled().performClick()
            // One seeded job plus the new one make two.
            compose.waitUntil(20_000) { work.lineJobs.size == 2 }
            val job = work.lineJobs.last()
            // The new job uses the chosen GM-001-M garment and a target quantity of 1.
            assertEquals("GM-001-M" to 1, job.garment.identifier to job.targetQuantity)
            // The job's snapshot holds only the ticked process, pr1.
            assertEquals(listOf("pr1"), job.snapshot.groups.map { it.id })
            // The day total grows from 50 to 51 pcs.
            compose.waitForText("51 pcs")
        }
    }

    @Test
    fun selectedJobsAreDeleted() {
        openToday().use {
            // The sheet is half open on the test's small screen: the box is ticked without a touch.
            compose.onAllNodes(isToggleable())[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.onNodeWithContentDescription("Delete").performClick()
            // Server first, then the screen: today's cell loses its 50 pcs total once the list
            // reloads.
            compose.waitUntil(20_000) { work.lineJobs.isEmpty() }
            compose.waitUntil(20_000) { compose.onAllNodesWithText("50 pcs").fetchSemanticsNodes().isEmpty() }
            compose.onAllNodesWithText("Polo shirt  #M").assertCountEquals(0)
        }
    }
}
