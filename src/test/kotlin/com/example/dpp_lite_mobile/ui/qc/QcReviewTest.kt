/*
 * Hosts QcReviewScreen in a bare ComponentActivity through setContent and records the screen's
 * onBack call in closed. Each test signs in as the supervisor, takes the first item of a seeded
 * work job by id, and opens its review by the item's QR UUID. The job fj5 gives an item that is
 * failed with a defective task and a reason, fj6 one whose pass is answered as a conflict, and fj1
 * one that is not up for review; after the screen closes, the server's item and task fields are
 * checked directly.
 */
package com.example.dpp_lite_mobile.ui.qc

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.scrollTo
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** QC review of a scanned item (the supervisor dashboard's QcReview screen) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class QcReviewTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Set only by the screen's onBack; JUnit builds a new test instance for each test, so it
     * starts false every time.
     */
    private var closed = false

    /**
     * Returns the scenario so that each test closes it with use.
     */
    private fun review(uuid: String) = ActivityScenario.launch(ComponentActivity::class.java).also {
        it.onActivity { activity -> activity.setContent { QcReviewScreen(uuid = uuid, onBack = { closed = true }) } }
    }

    @Test
    fun itemFailsWithItsDefectiveTaskAndAReason() {
        factory.signInWorker(SUPERVISOR, PASSWORD)
        val item = factory.server.workJobs.jobOf("fj5").items[0]
        review(item.qrUuid).use {
            compose.waitForText("Fail")
            compose.onNodeWithText("Fail").performClick()
            compose.scrollTo("Collar")
            // Marks the Collar task as the defective one.
            compose.onNodeWithText("Collar").performClick()
            // A reason left empty keeps the verdict from being sent.
            compose.onNodeWithText("Enter a reason and mark at least one defective task.").assertExists()
            // With a task marked but no reason, the dialog's Confirm button stays disabled.
            compose.onAllNodesWithText("Confirm").onLast().assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextInput("Crooked collar")
            // The first Confirm opens a confirmation step, and the last Confirm on screen, in that
            // step, sends the verdict.
            compose.onNodeWithText("Confirm").performClick()
            compose.onAllNodesWithText("Confirm").onLast().performClick()
            compose.waitForToast("Failure recorded.")
            // Waits up to 20 s for the screen to call onBack after the failure is recorded.
            compose.waitUntil(20_000) { closed }
        }
        // The failed task must carry qcFailedAt and no completedAt, and the item keeps the reason
        // and takes the status qcFailed.
        val collar = item.tasks.single { it.garmentTask.workName == "Collar" }
        assertNotNull(collar.qcFailedAt)
        assertNull(collar.completedAt)
        assertEquals("Crooked collar", item.qcFailedReason)
        assertEquals("qcFailed", item.status)
    }

    @Test
    fun itemAlreadyPassedIsAConflict() {
        factory.signInWorker(SUPERVISOR, PASSWORD)
        val item = factory.server.workJobs.jobOf("fj6").items[0]
        review(item.qrUuid).use {
            compose.waitForText("Pass")
            compose.onNodeWithText("Pass").performClick()
            compose.onNodeWithText("Confirm").performClick()
            compose.onAllNodesWithText("Confirm").onLast().performClick()
            // The server answers the pass as a conflict; the screen reloads the item and reports
            // it.
            compose.waitForToast("The item changed meanwhile. It was loaded again.")
        }
        // After a conflict the screen stays open and never calls onBack.
        assertEquals(false, closed)
    }

    @Test
    fun itemNotCompleteIsNotUpForReview() {
        factory.signInWorker(SUPERVISOR, PASSWORD)
        review(factory.server.workJobs.jobOf("fj1").items[0].qrUuid).use {
            // The fj1 item is refused for review, and the screen says so instead of offering a
            // verdict.
            compose.waitForText("This item is not waiting for QC.")
        }
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val SUPERVISOR = "2055000003"
    }
}
