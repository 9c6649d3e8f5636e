/*
 * Drives LbGarmentsActivity under Robolectric and Compose against the factory server that
 * FactoryServerRule runs. Before each test the server is put in line-board mode and a user is
 * signed in. Tests seed or read factory.server.lineBoard directly and act on screen through text,
 * content description and semantics matchers. They then assert both what is rendered and what the
 * server stored for garments and files. Dialog fields are reached by their index among the text
 * inputs inside the dialog, so these tests depend on the order of inputs in the garment form. Each
 * test launches its own activity scenario and closes it before the session is cleared.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.LbGarmentDto
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Garments, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbGarmentsTest {
    /**
     * Order 0 makes this the outer rule, so the server is running before the compose rule starts
     * any activity and is still up while that rule tears down.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun signIn() {
        // The mode is set first, and the line-board sign-in then stores the session that the
        // screens use.
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb("2055000011", "pass1234")
    }

    /**
     * Clearing the stored session keeps one test's sign-in from carrying into the next test.
     */
    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    @Test
    fun garmentsAreListedSearchedAndPaged() {
        // The 24 added garments, TEE-01 to TEE-24, follow the seeded POLO-01 and take the list
        // past its first page, so TEE-24 is reached only after Load more.
        factory.server.lineBoard.garments += (1..24).map { LbGarmentDto("gx$it", "TEE-%02d".format(it), "Tee $it", "White") }
        launch {
            compose.waitForText("POLO-01  Polo shirt", substring = true)
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("Load more"))
            compose.onNodeWithText("Load more").performClick()
            // performScrollToNode throws while the row is not yet in the list, so runCatching
            // turns the call into a poll that passes once the next page has arrived.
            compose.waitUntil(20_000) {
                runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText("TEE-24  Tee 24")) }.isSuccess
            }
            // The search is submitted through the IME action, and the wait below passes only when
            // every TEE row is gone.
            compose.onNode(hasSetTextAction()).performTextInput("polo")
            compose.onNode(hasSetTextAction()).performImeAction()
            compose.waitUntil(20_000) { compose.onAllNodesWithText("TEE-01  Tee 1").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("POLO-01  Polo shirt", substring = true)
        }
    }

    @Test
    fun aGarmentsDetailShowsItsTemplatesTasks() = launch {
        compose.waitForText("POLO-01  Polo shirt", substring = true)
        compose.onNodeWithText("POLO-01  Polo shirt").performClick()
        // The detail numbers the template's tasks from 1 with a price in LAK for each task, and it
        // says so when the garment has no personal style rates.
        compose.waitForText("1. Cut panels · 1,500 LAK", substring = true)
        compose.onNodeWithText("3. Final check · 500 LAK").assertExists()
        compose.onNodeWithText("No personal style rates.").assertExists()
    }

    @Test
    fun aGarmentMadeOverSizesFansOutOnePerSizeThenIsEditedAndDeleted() = launch {
        compose.waitForText("POLO-01  Polo shirt", substring = true)
        compose.onNodeWithContentDescription("Add garment").performClick()
        field(0, "HOOD")
        field(1, "Hoodie")
        field(2, "Grey")
        // The sizes S, M give one garment per size, with the size added to the identifier: HOOD-S
        // and HOOD-M.
        field(3, "S, M")
        compose.onNodeWithText("Pick a template").performClick()
        compose.onNodeWithText("Polo basic").performClick()
        saveAndClose()
        compose.waitForText("HOOD-S  Hoodie", substring = true)
        compose.onNodeWithText("HOOD-M  Hoodie").assertExists()

        // Index 1 is HOOD-S, the second row after POLO-01, and only that garment is renamed.
        compose.onAllNodesWithContentDescription("Edit garment")[1].performClick()
        // The name field is found by its current text inside the dialog rather than by its index.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()) and hasText("Hoodie")).performTextReplacement("Zip hoodie")
        saveAndClose()
        compose.waitForText("HOOD-S  Zip hoodie", substring = true)

        // Index 2 is HOOD-M, the third row, so HOOD-S must survive the delete.
        compose.onAllNodesWithContentDescription("Delete garment")[2].performClick()
        // Requiring isEnabled picks out the confirmation's Delete button.
        compose.onNode(hasText("Delete") and isEnabled()).performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("HOOD-M  Hoodie").fetchSemanticsNodes().isEmpty() }
        // After the delete the server's list must hold exactly POLO-01 followed by HOOD-S.
        assertEquals(listOf("POLO-01", "HOOD-S"), factory.server.lineBoard.garments.map { it.identifier })
    }

    @Test
    fun aPickedImageIsUploadedAndKeptOnTheGarment() {
        // A 64-byte temp file is the picked photo, and its size is checked again on the server at
        // the end.
        val photo = File.createTempFile("polo", ".jpg").apply { writeBytes(ByteArray(64) { 1 }) }
        // The activity is launched directly instead of through launch because the scenario is
        // needed to answer the image picker.
        ActivityScenario.launch(LbGarmentsActivity::class.java).use { scenario ->
            compose.waitForText("POLO-01  Polo shirt", substring = true)
            compose.onNodeWithContentDescription("Edit garment").performClick()
            compose.onNodeWithText("Pick image").performScrollTo().performClick()
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            // The test waits for Save to be enabled before saving, so the save is not attempted
            // while Save is disabled after the pick.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Save") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            saveAndClose()
            compose.waitForToast("Garment updated")
            // single() fails unless exactly one file id was kept on the first garment, and that
            // file's stored bytes must number 64, as written above.
            val fileId = factory.server.lineBoard.garments.first().imageFileIds.single()
            assertEquals(64, factory.server.files.getValue(fileId).bytes.size)
        }
    }

    @Test
    fun aTakenIdentifierIsRefused() = launch {
        compose.waitForText("POLO-01  Polo shirt", substring = true)
        compose.onNodeWithContentDescription("Add garment").performClick()
        // The identifier POLO with sizes 01, 02 would produce POLO-01, which already exists.
        field(0, "POLO")
        field(1, "Polo again")
        field(3, "01, 02")
        compose.onNodeWithText("Pick a template").performClick()
        compose.onNodeWithText("Polo basic").performClick()
        // Only save is called here because the test checks the toast and the unchanged garment
        // count, not the dialog closing.
        save()
        compose.waitForToast("This ID is already in use.")
        assertEquals(1, factory.server.lineBoard.garments.size)
    }

    /**
     * The index counts only text inputs inside the open dialog, in the order they appear on
     * screen.
     */
    private fun field(index: Int, text: String) =
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[index].performTextInput(text)

    private fun save() = compose.onNode(hasText("Save") and isEnabled()).performClick()

    /**
     * Waits until no dialog node remains, which is when the form has closed after an accepted
     * save.
     */
    private fun saveAndClose() {
        save()
        compose.waitUntil(20_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * The use call closes the scenario whether block returns or throws.
     */
    private fun launch(block: () -> Unit) = ActivityScenario.launch(LbGarmentsActivity::class.java).use { block() }
}
