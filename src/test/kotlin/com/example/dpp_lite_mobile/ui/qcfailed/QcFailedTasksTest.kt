/*
 * Checks the rework flow for tasks that failed QC, with FactoryServerRule's server answering calls
 * and a Compose rule that attaches to whichever activity ActivityScenario launches. The first test
 * hosts ReworkBanner alone in a bare ComponentActivity and taps it. It then reads the started
 * intent from Robolectric's shadow instead of following it. It launches QcFailedTasksActivity
 * itself to check the failed item's card, reason and task, and that tapping the card opens the
 * item's history. The second test signs in another account and expects the empty message.
 */
package com.example.dpp_lite_mobile.ui.qcfailed

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A worker's tasks sent back by QC: the home's rework banner and the list it opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QcFailedTasksTest {
    /**
     * Order 0 makes this the outer rule, so it wraps the Compose rule and everything each test
     * launches.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    /**
     * An empty Compose rule starts no activity itself; it finds the content of whatever
     * ActivityScenario launches.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun myReworkIsListedFromTheBanner() {
        factory.signInWorker(WORKER, PASSWORD)
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { ReworkBanner() } }
            compose.waitForText("1 task(s) awaiting rework")
            compose.onNodeWithText("QC rework").performClick()
            scenario.onActivity {
                // The banner only records the start; nextStartedActivity pops that intent from the
                // shadow's queue without running the activity.
                assertEquals(QcFailedTasksActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }
        // The test expects index 3 of job fj6 to be this worker's failed item; its itemId is the
        // card's title.
        val item = factory.server.workJobs.jobOf("fj6").items[3]
        ActivityScenario.launch(QcFailedTasksActivity::class.java).use {
            compose.waitForText(item.itemId)
            compose.onNodeWithText("Reason: Loose stitching").assertExists()
            compose.onNodeWithText("Sewing").assertExists()
            // Its card opens the item's history.
            compose.onNodeWithText(item.itemId).performClick()
            // The history lists the QC failure, named after the worker who failed it.
            compose.waitForText("Bounmy failed QC")
        }
    }

    @Test
    fun nothingToReworkForAnotherWorker() {
        // The supervisor account holds no failed tasks of its own, so the list is expected empty.
        factory.signInWorker(SUPERVISOR, PASSWORD)
        ActivityScenario.launch(QcFailedTasksActivity::class.java).use {
            compose.waitForText("Nothing to rework.")
        }
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val SUPERVISOR = "2055000003"
    }
}
