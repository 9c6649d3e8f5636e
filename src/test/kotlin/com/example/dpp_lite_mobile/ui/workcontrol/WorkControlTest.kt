/*
 * Drives WorkControlActivity through its screens against the server held by FactoryServerRule,
 * then reads that server's workJobs directly to see what was stored. The recordUpTo helper runs
 * one full pass: sign in, pick a worker, pick a job row, pick a work name, hand a scanned QR back
 * to the activity and press Record. Each test then waits for the message that pass produces. One
 * test checks that a successful record sets the task's completedBy. The other checks that a task
 * held by another worker is reported as held, and that an item of another job is refused and left
 * uncompleted.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.returnScan
import com.example.dpp_lite_mobile.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Recording a worker's work on an item by its QR, from WorkControlActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkControlTest {
    /**
     * Order 0 makes this the outer rule, so the server is ready before the compose rule starts and
     * is torn down after it.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    /**
     * An empty compose rule sets no content itself; it attaches to whatever activity
     * ActivityScenario launches.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter rather than a stored value, so every use reads the server's current workJobs after
     * the app has written to it.
     */
    private val work get() = factory.server.workJobs

    /** Signs the admin in, opens work control and walks worker → job → work names → scan of [qrUuid]. */
    private fun recordUpTo(worker: String, jobKey: String, workName: String, qrUuid: String): ActivityScenario<WorkControlActivity> {
        // Signing in happens before launch, so the activity starts with an authenticated session.
        factory.signInWorker("2055000004", "pass1234")
        val scenario = ActivityScenario.launch(WorkControlActivity::class.java)
        compose.waitForText(worker)
        compose.onNodeWithText(worker).performClick()
        val job = work.jobOf(jobKey)
        // The job row is matched by exact text built from the server's data: job id, two spaces,
        // garment alias, then "#" and size, e.g. "<jobId>  Polo shirt #M".
        val row = "${job.jobId}  ${job.garment.alias} #${job.garment.size}"
        compose.waitForText(row)
        compose.onNodeWithText(row).performClick()
        compose.waitForText(workName)
        compose.onNodeWithText(workName).performClick()
        compose.onNodeWithText("Scan the item's QR").performClick()
        // Lets the scan button's work settle so the activity is waiting for a scan result before
        // one is handed back below.
        compose.waitForIdle()
        // returnScan delivers qrUuid to the activity as the scanner's result, standing in for a
        // camera scan.
        scenario.onActivity { it.returnScan(qrUuid) }
        compose.waitForText("Record")
        compose.onNodeWithText("Record").performClick()
        // The scenario is returned open; callers wrap it in use so the activity is closed after
        // their checks.
        return scenario
    }

    @Test
    fun workIsRecordedOnAnItem() {
        // Admins are not offered as the worker.
        val item = work.jobOf("fj1").items[1]
        recordUpTo("Noy", "fj1", "Sewing", item.qrUuid).use {
            compose.waitForText("Sewing: recorded")
            // Zero matches for "Souk" anywhere on screen after recording.
            compose.onAllNodesWithText("Souk").assertCountEquals(0)
            // first throws if the item has no Sewing task, which fails the test rather than
            // passing silently.
            val sewing = item.tasks.first { it.garmentTask.workName == "Sewing" }
            assertEquals("Noy", sewing.completedBy?.name)
        }
    }

    @Test
    fun aTaskHeldByAnotherWorkerIsBlockedAndAnItemOfAnotherJobRefused() {
        // fj2's first item already has its Sewing task held by Lah, so Noy's attempt ends with the
        // held message.
        recordUpTo("Noy", "fj2", "Sewing", work.jobOf("fj2").items[0].qrUuid).use {
            compose.waitForText("Sewing: held by Lah")
        }
        // Noy works on fj2, but the QR scanned belongs to an item of fj1, so the record is
        // refused.
        recordUpTo("Noy", "fj2", "Sewing", work.jobOf("fj1").items[2].qrUuid).use {
            compose.waitForText("This item belongs to another job")
            // The refused record leaves the item's second task with no completion time on the
            // server.
            assertNull(work.jobOf("fj1").items[2].tasks[1].completedAt)
        }
    }
}
