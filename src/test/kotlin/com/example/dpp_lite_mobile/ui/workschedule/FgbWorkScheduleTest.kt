/*
 * Drives FgbWorkScheduleActivity, the finished-garment-batch job list, against the server that
 * FactoryServerRule holds, switching that server to "finished_garment_batch" before every test.
 * Tests find rows by job code through the job and code helpers. They click buttons through inRow,
 * button or tap, then poll server state with until. until drains the main looper on each poll, so
 * replies posted to the main thread are handled before the check. The screen runs one change at a
 * time and drops a second change made while one is in flight, so tests wait for the visible result
 * of each reply before the next action. Sharing tests read the files the app writes under the
 * cache directory after the activity closes.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitFor
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.testing.waitUntilGone
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The FGB job list (FgbWorkScheduleActivity) against the factory server stand-in, in FGB mode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FgbWorkScheduleTest {
    /**
     * Outer rule, so the server is set up before the compose rule and the activity.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so every read sees the server's current jobs.
     */
    private val work get() = factory.server.workJobs
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * first throws if no job has this id, so a missing seed fails loudly.
     */
    private fun job(id: String) = work.jobs.first { it.id == id }
    /**
     * jobId is the code the rows display; tests match rows by it.
     */
    private fun code(id: String) = job(id).jobId

    @Before
    fun signIn() {
        factory.signInWorker("2055000004", "pass1234")
        // Set after sign-in and before launch, so the list loads in this mode.
        factory.server.mode = "finished_garment_batch"
    }

    private fun launch(): ActivityScenario<FgbWorkScheduleActivity> =
        ActivityScenario.launch(FgbWorkScheduleActivity::class.java).also { waitSub(code("fj1")) }

    /** The button [label] on the row of job [id]. */
    private fun inRow(id: String, label: String): SemanticsNodeInteraction =
        compose.onNode(hasText(label) and hasClickAction() and hasAnyAncestor(hasText(code(id), substring = true)))

    /**
     * onNode needs exactly one clickable node with this text, so a duplicate label fails the
     * interaction.
     */
    private fun button(label: String) = compose.onNode(hasText(label) and hasClickAction())

    /** Clicks by the button's click action: a touch can miss when a reply moves the button between its down and up. */
    private fun tap(label: String) = button(label).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Substring match, so a code is found inside longer row texts such as "<code>  ·  In
     * progress"; the wait gives up after 20 seconds.
     */
    private fun waitSub(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Idling the main looper on each poll runs posted main-thread work, so server changes that
     * arrive with a reply are visible to check.
     */
    private fun until(check: () -> Boolean) = compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); check() }

    @Test
    fun jobsAreListedByTabWithTheirStatus() {
        launch().use {
            // Active rows read code, two spaces, a middle dot, two spaces, then the status.
            compose.onNodeWithText("${code("fj1")}  ·  In progress").assertExists()
            // fj3 lies further down the list, so the scrollable container scrolls to it rather
            // than expecting it on screen.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("${code("fj3")}  ·  Delayed"))
            // fj5 is completed, so it is absent from the default tab.
            compose.onNodeWithText(code("fj5"), substring = true).assertDoesNotExist()
            compose.onNodeWithText("Completed").performClick()
            compose.onNodeWithText("${code("fj5")}  ·  Completed").assertExists()
            compose.onNodeWithText(code("fj1"), substring = true).assertDoesNotExist()
            compose.onNodeWithText("Deleted").performClick()
            // fj4 appears only under the Deleted tab.
            compose.waitForText(code("fj4"))
        }
    }

    @Test
    fun aJobIsCreated() {
        launch().use {
            val before = work.jobs.size
            compose.onNodeWithContentDescription("Add job").performClick()
            // Clicks the first node whose text is empty, which opens the choice that holds the
            // garment option clicked next.
            compose.onAllNodesWithText("")[0].performClick()
            compose.onNodeWithText("Denim jacket  #M  (GM-001-M)").performClick()
            // Matching both set-text and "Quantity" picks the quantity field alone; it is replaced
            // with 4.
            compose.onNode(hasSetTextAction() and hasText("Quantity")).performTextReplacement("4")
            tap("Create job")
            until { work.jobs.size == before + 1 }
            val created = work.jobs.last()
            // The newest job carries the chosen garment, and its quantity of 4 became four items.
            assertEquals("GM-001-M" to 4, created.garment.identifier to created.items.size)
        }
    }

    @Test
    fun aJobIsPausedResumedAndItsDueDateEditedAndCleared() {
        launch().use {
            inRow("fj1", "Pause").performClick()
            // The pause reaches the server before the row's status is checked.
            until { job("fj1").paused }
            compose.waitForText("${code("fj1")}  ·  Paused")
            inRow("fj1", "Resume").performClick()
            until { !job("fj1").paused }
            // The reply must be in before the next change, or the one-change-at-a-time guard drops it.
            compose.waitForText("${code("fj1")}  ·  In progress")
            // Nine days ahead, as yyyy-MM-dd from LocalDate.toString, the same form the dialog
            // takes and the row shows after "Due ".
            val due = LocalDate.now().plusDays(9).toString()
            inRow("fj1", "Due date").performClick()
            // The due-date dialog has one text field, so any set-text node is it.
            compose.onNode(hasSetTextAction()).performTextReplacement(due)
            tap("Save")
            // Compared as strings, so the server's date must print the same yyyy-MM-dd form.
            until { job("fj1").dueDate.toString() == due }
            compose.waitForText("Due $due")
            inRow("fj1", "Due date").performClick()
            // Clear removes the due date, which the server stores as null.
            tap("Clear")
            until { job("fj1").dueDate == null }
        }
    }

    @Test
    fun fabricWasteIsRecordedWithItsDisposalAndTheMaterialsShown() {
        launch().use {
            inRow("fj1", "Materials").performClick()
            // Fabric quantities show with two decimals and a unit; the button line below shows a
            // plain count.
            compose.waitForText("Cotton jersey (CT-100)  3.60 m")
            compose.onNodeWithText("Button (BTN-3)  9").assertExists()
            tap("Back")
            // fj3's saved waste stays editable though its garment has no fabric list to load.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Edit waste"))
            tap("Edit waste")
            // The field is prefilled with fj3's saved 0.4 kg once the waste loads.
            compose.waitForText("0.4")
            val kg = compose.onNode(hasSetTextAction())
            // A negative amount shows the validation message; 0.5 then clears it.
            kg.performTextReplacement("-1")
            compose.onNodeWithText("Enter the waste in kg, 0 or more").assertExists()
            kg.performTextReplacement("0.5")
            // Clicking the current method, Recycling, opens the choices, where Other is picked.
            compose.onNodeWithText("Recycling").performClick()
            compose.onNodeWithText("Other").performClick()
            // "Other" is saved only with its note.
            button("Save").assertIsNotEnabled()
            // The second text field is the note that Other needs; with it filled, Save becomes
            // enabled.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("Composting")
            button("Save").assertIsEnabled()
            tap("Save")
            // Exactly one waste record must exist, holding 0.5 kg with the note text stored as its
            // disposal method.
            until { job("fj3").fabricWastes.singleOrNull()?.let { it.wasteKg to it.disposalMethod } == (0.5 to "Composting") }
            // The dialog closing confirms the save finished before the activity is closed.
            compose.waitUntilGone(isDialog())
        }
    }

    @Test
    fun jobsAreDeletedWithOrWithoutRestoringInventory() {
        launch().use {
            // A long press on fj2's row opens the delete choices directly, without select mode.
            compose.onNodeWithText(code("fj2"), substring = true).performTouchInput { longClick() }
            tap("Restore inventory and delete")
            until { job("fj2").deletedAt != null }
            // inventoryReturned records which delete option the server received for each job: true
            // means restored.
            assertEquals(true, work.inventoryReturned["fj2"])
            // The row leaves with the reply, which also ends the action: until then the next delete is dropped.
            compose.waitUntilGone(hasText(code("fj2"), substring = true))
            // Select mode lets a plain tap pick fj1, then Delete asks how to delete it.
            tap("Select")
            compose.onNodeWithText(code("fj1"), substring = true).performClick()
            tap("Delete")
            tap("Delete without restoring")
            until { job("fj1").deletedAt != null }
            // false records the delete without restoring for fj1.
            assertEquals(false, work.inventoryReturned["fj1"])
            // fj3 was never chosen, so it stays undeleted.
            assertEquals(null, job("fj3").deletedAt)
        }
    }

    @Test
    fun deletedJobsAreRestoredOrDeletedForGood() {
        launch().use {
            compose.onNodeWithText("Deleted").performClick()
            val gone = code("fj4")
            compose.waitForText(gone)
            // Two steps: the row's button, then the confirming "Delete forever".
            tap("Delete permanently")
            tap("Delete forever")
            // A permanent delete removes the job from the server's list, not just marking
            // deletedAt.
            until { work.jobs.none { it.id == "fj4" } }
            // The row leaves with the reply, which also ends the action: until then a Restore is dropped.
            compose.waitUntilGone(hasText(gone))
            // Marks fj2 deleted on the server behind the screen's back.
            job("fj2").deletedAt = java.time.Instant.now()
            compose.onNodeWithText("Active").performClick()
            // Switching tabs reloads the Deleted list, so fj2 now appears.
            compose.onNodeWithText("Deleted").performClick()
            compose.waitForText(code("fj2"))
            // Another phone restores it first: this one is told the job is no longer deleted.
            job("fj2").deletedAt = null
            tap("Restore")
            // The toast text comes from the string resource, so the check holds whatever language
            // it is in.
            compose.waitForToast(context.getString(R.string.fgb_error_not_deleted))
            job("fj2").deletedAt = java.time.Instant.now()
            // With fj2 deleted again, the same Restore now succeeds and clears deletedAt.
            tap("Restore")
            until { job("fj2").deletedAt == null }
        }
    }

    @Test
    fun aJobsItemsAreShownAddedAndDeleted() {
        launch().use {
            compose.onNodeWithText("${code("fj1")}  ·  In progress").performClick()
            // Item ids are the job code plus a three-digit running number, e.g. "<code>-001".
            compose.waitForText("${code("fj1")}-001  ·  Polo shirt  #M")
            compose.onNodeWithText("Cutting  ·  completed by Noy", substring = true).assertExists()
            compose.onNode(hasSetTextAction() and hasText("Quantity")).performTextReplacement("2")
            tap("Add items")
            // fj1 starts with three items, so adding 2 makes 5.
            until { job("fj1").items.size == 5 }
            // Add items is enabled again with the reply that ends the action: until then a delete is dropped.
            compose.waitFor(hasText("Add items") and hasClickAction() and isEnabled())
            tap("Items")
            // Only items that no one has worked on can be deleted: the first one's cutting is done.
            val pending = job("fj1").items[1]
            // The first Delete item button belongs to items[1], because items[0] cannot be
            // deleted.
            compose.onAllNodes(hasText("Delete item") and hasClickAction())[0].performClick()
            compose.waitForText("Delete item ${pending.itemId}?")
            // The dialog's confirm button also reads Delete item and is the last match, so the
            // highest index is clicked.
            compose.onAllNodes(hasText("Delete item") and hasClickAction()).fetchSemanticsNodes().size.let { n ->
                compose.onAllNodes(hasText("Delete item") and hasClickAction())[n - 1].performClick()
            }
            // Back to 4 items, with the pending item removed.
            until { job("fj1").items.size == 4 }
            assertTrue(pending !in job("fj1").items)
        }
    }

    @Test
    fun theItemsWorkbookIsShared() {
        val itemId = job("fj1").items[0].itemId
        // Deleting any earlier file first means exists() below can only be true for a file written
        // in this run.
        val xlsx = File(context.cacheDir, "shared/${code("fj1")}.xlsx").apply { delete() }
        launch().use {
            compose.onNodeWithText("${code("fj1")}  ·  In progress").performClick()
            compose.waitForText("$itemId  ·  Polo shirt  #M")
            tap("Items")
            tap("Items XLSX")
            // Polling the cache file shows the workbook was written before the share completes.
            until { xlsx.exists() }
        }
        // An xlsx file is a zip archive; the first sheet's XML must name the first item's id.
        val sheet = java.util.zip.ZipFile(xlsx).use { z -> z.getInputStream(z.getEntry("xl/worksheets/sheet1.xml")).reader().readText() }
        assertTrue(sheet.contains(itemId))
    }

    @Test
    fun anItemsQrPngIsShared() {
        val itemId = job("fj1").items[0].itemId
        val png = File(context.cacheDir, "shared/$itemId.png").apply { delete() }
        // The shadow application records the activities the app starts, so the share can be seen
        // without a real chooser.
        val app = shadowOf(context as android.app.Application)
        launch().use {
            compose.onNodeWithText("${code("fj1")}  ·  In progress").performClick()
            compose.waitForText("$itemId  ·  Polo shirt  #M")
            tap("Items")
            compose.onAllNodes(hasText("QR") and hasClickAction())[0].performClick()
            // Waits until some activity start has been recorded, which the share triggers.
            until { app.peekNextStartedActivity() != null }
        }
        // The started intent is a chooser; the actual send intent rides in its EXTRA_INTENT.
        val send = app.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", send.type)
        // Compares the file's first four bytes with the fixed four-byte signature. copyOf pads a
        // shorter file with zeros, so an empty or truncated file fails.
        assertTrue(png.readBytes().copyOf(4).contentEquals(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)))
    }
}
