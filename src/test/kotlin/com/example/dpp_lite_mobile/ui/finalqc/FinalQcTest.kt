/*
 * Drives final QC through FinalQcActivity and then checks what the factory server recorded. The
 * first test follows one item of job fj5 through three screens. It passes and ships the item in
 * FinalQcActivity, confirms the shipment in ShippingActivity, and then, signed in as SHOP_WORKER,
 * passes it in RetailQcActivity. The second test checks that an item of job fj6 that already
 * passed can't be saved again, and that failing one task of the fj5 item sends it back. Scans
 * reach each activity through returnScan, and the assertions read the server objects held by the
 * factory rule.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.returnScan
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.ui.retailqc.RetailQcActivity
import com.example.dpp_lite_mobile.ui.shipping.ShippingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Final QC by QR and shipping the passed item to a shop, from FinalQcActivity against the stand-in;
 * the shipment then waits in the shipping screen, whose confirmation lets the shop's retail QC judge it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class FinalQcTest {
    /**
     * Order 0 makes the factory rule the outer one, so what it sets up is in place before the
     * compose rule starts and stays until after it ends.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun itemPassesIsShippedToAShopConfirmedAndJudgedThere() {
        factory.signInWorker(SUPERVISOR, PASSWORD)
        val item = factory.server.workJobs.jobOf("fj5").items[0]
        ActivityScenario.launch(FinalQcActivity::class.java).use { scenario ->
            compose.onNodeWithText("Scan QR code").performClick()
            // returnScan hands the item's qrUuid to the activity after the Scan click; the task
            // row "Cutting" only appears once the item is loaded, so the test waits for it.
            scenario.onActivity { it.returnScan(item.qrUuid) }
            compose.waitForText("Cutting")
            compose.onNodeWithText("All pass").performClick()
            compose.onNodeWithText("Save").performClick()
            // Passing asks for confirmation first; the dialog must be showing before Confirm is
            // clicked.
            compose.onNodeWithText("Pass this item?").assertExists()
            compose.onNodeWithText("Confirm").performClick()
            compose.waitForText("Ship to a shop")
            compose.onNodeWithText("Vientiane Central").performClick()
            compose.onNodeWithText("Ship").performClick()
            compose.waitForToast("Shipment recorded.")
            // After shipping, the screen goes back to its scan prompt, ready for the next item.
            compose.waitForText("Scan the QR code of the finished item.")
        }
        // item was taken before the flow, and qcPassedAt is checked on that same reference
        // afterwards.
        assertNotNull(item.qcPassedAt)
        ActivityScenario.launch(ShippingActivity::class.java).use {
            compose.waitForText(item.itemId)
            compose.onNodeWithText(item.itemId).performClick()
            compose.onNodeWithText("Confirm shipment").performClick()
            compose.waitForToast("1 confirmed")
        }
        // Retail QC belongs to the shop, so the session is switched to SHOP_WORKER before
        // RetailQcActivity starts.
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        ActivityScenario.launch(RetailQcActivity::class.java).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity { it.returnScan(item.qrUuid) }
            compose.waitForText("Pass or fail this item")
            compose.onNodeWithText("Pass").performClick()
            compose.waitForText("Passed")
        }
        // Retail checks are keyed by item.id, not itemId; getValue throws when no check was
        // stored, which fails the test.
        assertEquals("pass", factory.server.qualityControl.retailChecks.getValue(item.id).status)
    }

    @Test
    fun failedTaskGoesBackAndAJudgedItemIsJudgedNoMore() {
        factory.signInWorker(SUPERVISOR, PASSWORD)
        val item = factory.server.workJobs.jobOf("fj5").items[0]
        ActivityScenario.launch(FinalQcActivity::class.java).use { scenario ->
            compose.onNodeWithText("Scan QR code").performClick()
            // An item of job fj6, which the screen reports as already past final QC, so Save stays
            // disabled.
            scenario.onActivity { it.returnScan(factory.server.workJobs.jobOf("fj6").items[0].qrUuid) }
            compose.waitForText("This item has already passed final QC.")
            compose.onNodeWithText("Save").assertIsNotEnabled()
            compose.onNodeWithText("Scan another").performClick()

            compose.onNodeWithText("Scan QR code").performClick()
            scenario.onActivity { it.returnScan(item.qrUuid) }
            compose.waitForText("Cutting")
            // Index 1 is the second Fail button; the assertions below tie it to the Sewing task.
            compose.onAllNodesWithText("Fail")[1].performClick()
            compose.onNodeWithText("Save").performClick()
            compose.waitForToast("Failure recorded. The tasks go back for rework.")
        }
        // single throws unless exactly one task is named Sewing.
        val sewing = item.tasks.single { it.garmentTask.workName == "Sewing" }
        assertNotNull(sewing.qcFailedAt)
        assertEquals("qcFailed", item.status)
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val SUPERVISOR = "2055000003"
        const val SHOP_WORKER = "2055000002"
    }
}
