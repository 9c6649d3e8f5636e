/*
 * Drives QcTaskReviewActivity as a worker allowed to QC. A scanned label loads the item's QC
 * tasks, each can be set to Pass or Fail, and Submit sends the review to FactoryServerRule's
 * server. Scans go through returnScan, which hands the activity a result as if the camera had read
 * it, so no scanner runs. After the UI steps, the first test reads the server's task data directly
 * to check what was stored. The second test covers a QR with no id and a well-formed id that
 * matches no item.
 */
package com.example.dpp_lite_mobile.ui.qctask

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.returnScan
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

/** QC task review by a worker who may QC, from QcTaskReviewActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class QcTaskReviewTest {
    /**
     * Order 0 makes the server rule the outer one, wrapping the Compose rule and all launched
     * activities.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun tasksArePassedAndFailedOnceEach() {
        factory.signInWorker(WORKER, PASSWORD)
        // The first item of job fj5 carries two QC tasks, seen on screen as Sewing and Collar.
        val item = factory.server.workJobs.jobOf("fj5").items[0]
        ActivityScenario.launch(QcTaskReviewActivity::class.java).use { scenario ->
            compose.onNodeWithText("Scan QR code").performClick()
            // The full label URL is given here and the bare id on the second scan, so both forms
            // must reach the same item.
            scenario.onActivity { it.returnScan("https://dpp.example/product/${item.qrUuid}") }
            compose.waitForText("Sewing")
            // Pass, then a second tap clears it; nothing chosen is an empty review.
            compose.onAllNodesWithText("Pass")[0].performClick()
            compose.onAllNodesWithText("Pass")[0].performClick()
            compose.onNodeWithText("Submit").performClick()
            compose.waitForToast("Choose Pass or Fail for at least one task.")

            // Pass goes to the first QC task and Fail to the second, which must be scrolled into
            // view on this 360 by 780 dp screen.
            compose.onAllNodesWithText("Pass")[0].performClick()
            compose.scrollTo("Collar")
            compose.onAllNodesWithText("Fail")[1].performClick()
            // onNode needs a single match, so the reason box shown by Fail must be the only
            // editable field at this point.
            compose.onNode(hasSetTextAction()).performTextInput("Crooked collar")
            compose.onNodeWithText("Submit").performClick()
            compose.waitForText("Review saved")
            compose.onNodeWithText("Scan next").performClick()

            // The same item again: the judged tasks are up for review no more.
            compose.onNodeWithText("Scan QR code").performClick()
            scenario.onActivity { it.returnScan(item.qrUuid) }
            compose.waitForText("Sewing")
            compose.scrollTo("Collar")
            // Both judged tasks now carry this label, the passed one and the failed one, so the
            // count is 2.
            assertEquals(2, compose.onAllNodesWithText("Not ready for review").fetchSemanticsNodes().size)
        }
        // Destructuring takes the first two QC-running tasks in list order: the first was passed,
        // the second failed.
        val (sewing, collar) = item.tasks.filter { it.garmentTask.runsQc }
        assertNull(sewing.qcFailedAt)
        assertNotNull(collar.qcFailedAt)
        // The failure reason is stored on the item, not on the failed task.
        assertEquals("Crooked collar", item.qcFailedReason)
    }

    @Test
    fun qrWithoutAnIdOrItemWithoutQcTasks() {
        factory.signInWorker(WORKER, PASSWORD)
        ActivityScenario.launch(QcTaskReviewActivity::class.java).use { scenario ->
            compose.onNodeWithText("Scan QR code").performClick()
            // Text with no id gives a toast, while a well-formed id that matches no item gives an
            // on-screen message instead.
            scenario.onActivity { it.returnScan("hello world") }
            compose.waitForToast("This QR code holds no item id.")
            compose.onNodeWithText("Scan QR code").performClick()
            scenario.onActivity { it.returnScan("0b0c0d0e-0000-4000-8000-000000000000") }
            compose.waitForText("No item has this QR code.")
        }
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
    }
}
