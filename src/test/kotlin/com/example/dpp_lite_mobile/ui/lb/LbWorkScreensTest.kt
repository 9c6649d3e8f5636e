/*
 * Exercises the line-board work screens (layering, a worker's assigned tasks, bartack, ironing and
 * additional work) under Robolectric on a 360 by 780 dp screen. Before each test the line-board
 * account signs in to the line-board mode of the FactoryServerRule server. The UI tests each
 * launch one activity and then check the result in the server's work data, read through the work
 * and bundle1 getters, or through ApiClient.mobileApi calls wrapped in runBlocking. Other tests
 * call the API directly to check the status and error codes of refused calls. Scans go through the
 * scan helper against the live scenario. Expected values follow from the seeded item wsi1, its
 * batch B-001 and its bundles.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.LbBundleInput
import com.example.dpp_lite_mobile.network.LbBundlesRequest
import com.example.dpp_lite_mobile.network.LbIroningConfirmRequest
import com.example.dpp_lite_mobile.network.LbSequenceInput
import com.example.dpp_lite_mobile.network.LbSequencesRequest
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.returnScan
import com.example.dpp_lite_mobile.testing.scan
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import retrofit2.HttpException

/** Layering, my assigned tasks, bartack, ironing and additional work, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class LbWorkScreensTest {
    /**
     * Order 0 makes the server rule outer, so the server is running before the compose rule starts
     * and until after it finishes.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun lineBoard() {
        // The mode is set before signing in so the sign-in goes to the line-board side.
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb(DAO, PASSWORD)
    }

    /**
     * Clearing the line-board session keeps each test's sign-in from reaching the next.
     */
    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    /**
     * Getters rather than stored values, so each read sees the server's data as it is at that
     * moment, including changes the screens made.
     */
    private val work get() = factory.server.lbWork
    /**
     * first throws if no bundle has this id, which fails the test.
     */
    private val bundle1 get() = work.bundles.first { it.bundleId == "B-001-01" }

    @Test
    fun theStandInHoldsBundlesToTheLayers() {
        // Runs the call and reads the error code of the exception it throws; if the call succeeds,
        // casting the null result to HttpException throws, so an accepted call fails the test.
        fun code(block: suspend () -> Unit) = runBlocking { ApiClient.errorCodeOf(runCatching { block() }.exceptionOrNull() as HttpException) }
        // A sequence with zero layers is refused.
        assertEquals(
            "invalid_layer_count",
            code { ApiClient.mobileApi.lbSaveSequences("wsi1", LbSequencesRequest(listOf(LbSequenceInput(layerCount = 0)))) },
        )
        // One 41-piece bundle is more than the 40 layers of the seeded sequence.
        assertEquals(
            "exceeds_layers",
            code { ApiClient.mobileApi.lbSaveBundles("wsi1", LbBundlesRequest(listOf(LbBundleInput(bundlePcs = 41, cuttingTableNo = "T1")))) },
        )
        // A table number made only of a space counts as missing, just like an absent one.
        assertEquals(
            "missing_cutting_table_no",
            code { ApiClient.mobileApi.lbSaveBundles("wsi1", LbBundlesRequest(listOf(LbBundleInput(bundlePcs = 5, cuttingTableNo = " ")))) },
        )
    }

    @Test
    fun aBatchGetsASequenceAndABundleSavedSequencesFirst() {
        ActivityScenario.launch(LbLayeringActivity::class.java).use {
            openBatch()
            compose.onNodeWithText("Add sequence").performClick()
            // onLast targets the row just added, since the seeded sequence row has fields with the
            // same labels.
            compose.onAllNodes(hasText("Layers") and hasSetTextAction()).onLast().performTextInput("10")
            compose.onAllNodes(hasText("Fabric waste (kg)") and hasSetTextAction()).onLast().performTextInput("1.5")
            compose.onAllNodesWithText("Select a treatment").onLast().performScrollTo().performClick()
            compose.onNodeWithText("Recycling").performClick()
            // The 10 pieces match the 10 new layers, so the pieces still fit the layers: 20 + 20 +
            // 10 = 50 pieces against 40 + 10 = 50 layers.
            addBundle("10")
            // Saving must store the sequences before the bundles: against the 40 stored layers
            // alone, the 50 pieces would be refused.
            compose.onNodeWithText("Save").performClick()
            compose.waitForToast("Saved")
        }
        // Reads the item back after the activity has closed; !! fails the test if no item comes
        // back.
        val item = runBlocking { ApiClient.mobileApi.lbGetWorkScheduleItem("wsi1").item!! }
        // The seeded sequence keeps 40 layers, 0.5 kg and no treatment; the new one is appended
        // with the values typed above.
        assertEquals(listOf(Triple(40, 0.5, null), Triple(10, 1.5, "Recycling")), item.sequences.map { Triple(it.layerCount, it.fabricWasteKg, it.disposalMethod) })
        // The new bundle on table T3 is appended after the two seeded bundles on T1 and T2.
        assertEquals(listOf(20 to "T1", 20 to "T2", 10 to "T3"), item.bundles.map { it.bundlePcs to it.cuttingTableNo })
    }

    @Test
    fun bundlesOverTheLayersAreNotSaved() {
        ActivityScenario.launch(LbLayeringActivity::class.java).use {
            openBatch()
            addBundle("5")
            // With 20 + 20 + 5 = 45 pieces against 40 layers, Save is disabled.
            compose.onNodeWithText("Save").assertIsNotEnabled()
            // performScrollToNode fails if no node has this text, so this line also asserts that
            // the message is shown.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Bundle PCs exceed the layers"))
        }
        // Only the two seeded bundles remain on the server, so nothing was sent.
        assertEquals(2, work.bundles.size)
    }

    private fun openBatch() {
        compose.waitForText("B-001 · Polo shirt", substring = true)
        compose.onNodeWithText("B-001 · Polo shirt", substring = true).performClick()
        // Waiting for Add sequence shows that the batch's detail is open.
        compose.waitForText("Add sequence")
    }

    private fun addBundle(pcs: String) {
        // Brings the button into view before clicking it.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Add bundle"))
        compose.onNodeWithText("Add bundle").performClick()
        // Scrolls again after the click so that the fields of the new row are in view before
        // typing.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Add bundle"))
        // onLast picks the newest row, since every bundle row has PCs and Cutting table fields.
        compose.onAllNodes(hasText("PCs") and hasSetTextAction()).onLast().performTextInput(pcs)
        compose.onAllNodes(hasText("Cutting table") and hasSetTextAction()).onLast().performTextInput("T3")
    }

    @Test
    fun myAssignedTaskIsCompletedAndReopened() {
        ActivityScenario.launch(LbAssignedTaskActivity::class.java).use {
            compose.waitForText("Sew side seams")
            compose.onNodeWithText("Complete").performClick()
            compose.waitForToast("Task completed")
            // Completing the account's only active task leaves the active list empty.
            compose.waitForText("No active tasks")
            compose.onNodeWithContentDescription("Done tasks").performClick()
            compose.waitForText("Sew side seams")
            // [0] takes the first Reopen button in tree order.
            compose.onAllNodesWithText("Reopen")[0].performClick()
            compose.waitForToast("Task reopened")
        }
        // The task is looked up by name on the second bundle by position, not on B-001-01; after
        // reopening, its status is in_progress.
        val seams = work.bundles[1].tasks.first { it.garmentTask.name == "Sew side seams" }
        assertEquals("in_progress", seams.status)
    }

    @Test
    fun bartackTasksAreTakenPausedResumedAndCompleted() {
        ActivityScenario.launch(LbBartackActivity::class.java).use { scenario ->
            compose.scan(scenario, "NO-SUCH")
            // An unknown code only raises a toast.
            compose.waitForToast("Bundle not found")
            compose.scan(scenario, "B-001-01")
            compose.waitForText("Bartack pockets")
            compose.onNodeWithText("Bartack pockets").performClick()
            compose.onNodeWithText("Take tasks").performClick()
            // The toast reports the count taken: the one bartack task on this bundle.
            compose.waitForToast("1 tasks taken")
            compose.waitForText("Pause")
            compose.onNodeWithText("Pause").performClick()
            compose.waitForToast("Task paused")
            compose.waitForText("Resume")
            compose.onNodeWithText("Resume").performClick()
            compose.waitForToast("Task resumed")
            compose.waitForText("Pause")
            // Cancelling the bartack task through the API, outside the screen, drops the
            // assignment, so the next Pause is refused with the not-assigned toast.
            runBlocking { ApiClient.mobileApi.lbBartackCancel(bundle1.tasks.first { it.garmentTask.bartack }.id) }
            compose.onNodeWithText("Pause").performClick()
            compose.waitForToast("This task is not assigned to you")
            // After the refused pause the screen shows Resume, and resuming is accepted again.
            compose.waitForText("Resume")
            compose.onNodeWithText("Resume").performClick()
            compose.waitForToast("Task resumed")
            compose.waitForText("Complete")
            compose.onNodeWithText("Complete").performClick()
            // The first Complete opens a confirmation; onLast clicks the confirming button, which
            // has the same label.
            compose.onAllNodesWithText("Complete").onLast().performClick()
            compose.waitForToast("Task completed")
        }
        val task = bundle1.tasks.first { it.garmentTask.bartack }
        // Holder name and status are compared as one pair so a failure shows both; ?. keeps a
        // missing holder from throwing.
        assertEquals("Dao" to "completed", task.holder?.name to task.status)
    }

    @Test
    fun ironingRefusesWhatItMayNotDo() {
        val ironing = bundle1.tasks.first { it.garmentTask.ironing }
        // The ironing task is confirmed through the API before launch, so after the scan the
        // screen offers Complete for it.
        runBlocking { ApiClient.mobileApi.lbIroningConfirm(LbIroningConfirmRequest(listOf(ironing.id))) }
        ActivityScenario.launch(LbIroningActivity::class.java).use { scenario ->
            compose.scan(scenario, "NO-SUCH")
            compose.waitForToast("Bundle not found")
            compose.scan(scenario, "B-001-01")
            compose.waitForText("Complete")
            compose.onNodeWithText("Complete").performClick()
            compose.waitForToast("Task completed")
        }
        assertEquals("completed", ironing.status)
        // Returns the HTTP status and error code of a refused call; a call that succeeds fails the
        // test at the null cast.
        fun error(block: suspend () -> Unit) = runBlocking {
            (runCatching { block() }.exceptionOrNull() as HttpException).let { it.code() to ApiClient.errorCodeOf(it) }
        }
        // Resuming a task that was never paused is a 409 conflict.
        assertEquals(409 to "not_paused", error { ApiClient.mobileApi.lbIroningResume(ironing.id) })
        val bartack = bundle1.tasks.first { it.garmentTask.bartack }.id
        // Completing the bartack task through the ironing endpoint is refused because it is not an
        // ironing task.
        assertEquals(409 to "not_ironing", error { ApiClient.mobileApi.lbIroningComplete(bartack) })
        // No one took the bartack task in this test, so completing it is refused as not assigned.
        assertEquals(409 to "not_assigned", error { ApiClient.mobileApi.lbBartackComplete(bartack) })
    }

    @Test
    fun additionalWorkIsRecordedAndThenDeleted() {
        // newIntent with LbAwMode.Record opens the recording list, which starts out empty.
        ActivityScenario.launch<LbAdditionalWorkActivity>(LbAdditionalWorkActivity.newIntent(ApplicationProvider.getApplicationContext(), LbAwMode.Record)).use {
            compose.waitForText("No additional work")
            compose.onNodeWithContentDescription("New additional work").performClick()
            compose.waitForText("Pick a work schedule")
            compose.onNodeWithText("Pick a work schedule").performClick()
            compose.onNodeWithText("PO-1001 · Summer polos").performClick()
            compose.onNodeWithText("Pick a batch").performClick()
            compose.onNodeWithText("B-001 · Polo shirt").performClick()
            compose.waitForText("Add row")
            compose.onNodeWithText("Add row").performClick()
            compose.onNodeWithText("Pick an account").performClick()
            // Matched as a substring because the account's label holds more than the name.
            compose.onNode(hasText("Ming", substring = true)).performClick()
            compose.onNodeWithText("Pick a task").performClick()
            compose.onNodeWithText("Packing · 100 LAK").performClick()
            // 12 × 100 LAK gives the 1,200 LAK total that the list shows after submitting.
            compose.onNodeWithText("Qty").performTextInput("12")
            compose.onNodeWithText("Submit").performClick()
            compose.waitForToast("Saved")
            compose.waitForText("1,200 LAK")
            compose.onNodeWithText("1,200 LAK").performClick()
            compose.waitForText("Ming · Packing × 12")
            compose.onNodeWithText("Delete").performClick()
            // onLast clicks the confirming Delete, which shares its label with the first button.
            compose.onAllNodesWithText("Delete").onLast().performClick()
            compose.waitForToast("Deleted")
        }
        // The record made here has been deleted again, leaving only the one seeded record.
        assertEquals(1, work.records.size)
    }

    @Test
    fun anApproverConfirmsSubmittedWork() {
        // LbAwMode.Approval lists the submitted work for confirmation.
        ActivityScenario.launch<LbAdditionalWorkActivity>(LbAdditionalWorkActivity.newIntent(ApplicationProvider.getApplicationContext(), LbAwMode.Approval)).use {
            // The 15,000 LAK row is the seeded submitted record.
            compose.waitForText("15,000 LAK")
            compose.onNodeWithText("15,000 LAK").performClick()
            compose.waitForText("Ming · Sew side seams × 10")
            compose.onNodeWithText("Confirm").performClick()
            compose.waitForToast("Confirmed")
            compose.waitForText("15,000 LAK")
        }
        // single fails unless exactly one record exists, and that record must now be confirmed.
        assertEquals("confirmed", work.records.single().status)
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val DAO = "2055000011"
    }
}
