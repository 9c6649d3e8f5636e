/*
 * Exercises RetailQcActivity for a shop worker. The activity opens the scanner by itself on entry
 * and again a moment after each result, and each scan is answered with returnScan. A shipped item
 * is passed, failed with a reason, or judged again if it already holds a check. Items with no id,
 * items not yet shipped and items bound for another shop each get their own message. Scanner
 * starts are counted through Robolectric's record of activities started for a result. The tests
 * end by reading the retail checks and wrong-shop reports stored on FactoryServerRule's server.
 */
package com.example.dpp_lite_mobile.ui.retailqc

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.returnScan
import com.example.dpp_lite_mobile.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Retail QC by a shop worker, from RetailQcActivity (its scans chained) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RetailQcTest {
    /**
     * Order 0 wraps the Compose rule, so the server spans every activity the tests launch.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use looks up job fj6 again in the server's current data.
     */
    private val job get() = factory.server.workJobs.jobOf("fj6")

    @Test
    fun itemFailsWithAReasonAndAJudgedOneIsJudgedAgain() {
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        ActivityScenario.launch(RetailQcActivity::class.java).use { scenario ->
            // The scanner opens on the frame after the first, once the entry's nonce is in.
            compose.waitForIdle()
            scenario.onActivity { it.returnScan(job.items[0].qrUuid) }
            compose.waitForText("Pass or fail this item")
            // The scanner opened once on entry: no second one waits.
            assertFalse(scenario.nextScanOpened())
            // Fail reveals a reason box, the only editable field, and Submit sends the reason with
            // the verdict.
            compose.onNodeWithText("Fail").performClick()
            compose.onNode(hasSetTextAction()).performTextInput("Stain on the sleeve")
            compose.onNodeWithText("Submit").performClick()
            compose.waitForText("Failed")

            // The next scan opens by itself once the result has shown.
            compose.mainClock.advanceTimeBy(2_500)
            // Advancing the clock by 2.5 seconds lets the delayed rescan fire; waitUntil then
            // polls until its start is recorded.
            compose.waitUntil(20_000) { scenario.nextScanOpened() }
            scenario.onActivity { it.returnScan(job.items[2].qrUuid) }
            // Item index 2 is expected to hold a check already, so the screen first offers Judge
            // again before the verdict buttons.
            compose.waitForText("Judge again")
            compose.onNodeWithText("Judge again").performClick()
            compose.onNodeWithText("Pass").performClick()
            compose.waitForText("Passed")
        }
        val checks = factory.server.qualityControl.retailChecks
        // Checks are keyed by item id; the failure is stored with status failed and its reason,
        // the pass as pass.
        assertEquals("failed" to "Stain on the sleeve", checks.getValue(job.items[0].id).let { it.status to it.reason })
        assertEquals("pass", checks.getValue(job.items[2].id).status)
    }

    @Test
    fun wrongShopIsReportedAndOthersAreBlocked() {
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        ActivityScenario.launch(RetailQcActivity::class.java).use { scenario ->
            compose.waitForIdle()
            // Unlike the QC task review, text with no id is reported here as on-screen text.
            scenario.onActivity { it.returnScan("not a label") }
            compose.waitForText("This QR code holds no item id.")
            compose.onNodeWithText("Scan QR code").performClick()
            // An item of job fj5 is expected not to be shipped yet.
            scenario.onActivity { it.returnScan(factory.server.workJobs.jobOf("fj5").items[0].qrUuid) }
            compose.waitForText("This item has not been shipped.")
            compose.onNodeWithText("Scan QR code").performClick()
            // Item index 1 of fj6 is bound for a shop other than the worker's, which offers a
            // wrong-shop report.
            scenario.onActivity { it.returnScan(job.items[1].qrUuid) }
            compose.waitForText("This item belongs to Luang Prabang Market.")
            compose.onNodeWithText("Report wrong shop").performClick()
            compose.waitForText("Wrong shop reported.")
        }
        // single() fails unless exactly one report was stored; its first component is the reported
        // item.
        assertEquals(job.items[1], factory.server.qualityControl.wrongShopReports.single().first)
    }

    /** Whether the scanner was opened again (and takes the next result). */
    private fun ActivityScenario<RetailQcActivity>.nextScanOpened(): Boolean {
        var opened = false
        // onActivity runs synchronously on the main thread, and peek reads the pending start
        // without removing it, so repeated polls see the same start.
        onActivity { opened = org.robolectric.Shadows.shadowOf(it).peekNextStartedActivityForResult() != null }
        return opened
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val SHOP_WORKER = "2055000002"
    }
}
