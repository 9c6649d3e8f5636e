/*
 * Drives the line-board task-template screen through LbTasksActivity under Robolectric. Before
 * each test the account signs in to the line-board mode of the server from FactoryServerRule, and
 * the session store is cleared after. Every test body runs inside launch, which opens the activity
 * and closes the scenario when the block returns. The private helpers wrap repeated gestures:
 * opening a row's action menu, saving a dialog and waiting for it to close, and scrolling the list
 * until a line shows. The assertions rely on the seeded data, with templates listed in creation
 * order, the first named Polo basic and holding three items.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Task templates and their items, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbTasksTest {
    /**
     * Order 0 makes the server rule the outer one, so the server is up before the compose rule
     * starts and stays up until after it ends.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    /**
     * An empty compose rule launches no activity of its own; each test opens LbTasksActivity
     * itself through launch.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun signIn() {
        // Set first so that the sign-in on the next line is made against the line-board mode.
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb("2055000011", "pass1234")
    }

    /**
     * Clearing the stored line-board session keeps one test's sign-in from carrying into the next.
     */
    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    @Test
    fun templatesAreListedAndSearched() = launch {
        // Matched as a substring because the summary is only part of the text shown.
        compose.waitForText("3 tasks · 5,000 LAK", substring = true)
        // onNode needs exactly one match, and the search box is the only editable field on the
        // list, so hasSetTextAction alone finds it; a term no template holds empties the list.
        compose.onNode(hasSetTextAction()).performTextInput("shirt")
        compose.waitForText("No template matches the search.", substring = true)
        // Clearing the search must bring back the full list, shown by the seeded template
        // reappearing.
        compose.onNodeWithContentDescription("Clear search").performClick()
        compose.waitForText("Polo basic", substring = true)
    }

    @Test
    fun aTemplateIsCreatedRenamedDuplicatedAndDeleted() = launch {
        compose.waitForText("Polo basic", substring = true)
        compose.onNodeWithContentDescription("Add").performClick()
        // Limiting the match to fields inside a dialog keeps the search box, which also accepts
        // text, from matching too.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Shirt basic")
        saveAndClose()
        compose.waitForText("Shirt basic", substring = true)

        // Templates are listed in creation order, so the template just made is at row 1, after the
        // seeded one at row 0.
        menu(1, "Rename")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("Shirt deluxe")
        saveAndClose()
        compose.waitForText("Shirt deluxe", substring = true)

        // Row 0 is still the seeded template; duplicating it adds a copy named with the suffix.
        menu(0, "Duplicate")
        compose.waitForText("Polo basic (copy)", substring = true)
        // The exact-text check confirms a row with exactly this name, not only a longer text
        // containing it.
        compose.onNodeWithText("Polo basic (copy)").assertExists()

        // The copy is appended after the renamed template, so that template is still at row 1.
        menu(1, "Delete")
        // The enabled filter narrows the Delete match to the one confirming button.
        compose.onNode(hasText("Delete") and isEnabled()).performClick()
        // Polls for up to 20,000 ms until no node shows the deleted name.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Shirt deluxe").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aTakenNameIsRefused() = launch {
        compose.waitForText("Polo basic", substring = true)
        compose.onNodeWithContentDescription("Add").performClick()
        // The name differs from Polo basic only in case and a trailing space, yet it must still be
        // refused as taken.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("polo basic ")
        save()
        compose.waitForToast("This ID is already in use.")
        // The refusal leaves the dialog and its field open.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).assertExists()
    }

    @Test
    fun itemsAreAddedEditedReorderedAndDeletedInOrder() = launch {
        openPolo()
        compose.onNodeWithContentDescription("Add").performClick()
        // The item dialog has two text fields: index 0 takes the name and index 1 the number.
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[0].performTextInput("Press collar")
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[1].performTextInput("800")
        saveAndClose()
        // The new item is appended as #4 after the three seeded ones; labels put two spaces
        // between the number and the name.
        shown("#4  Press collar")

        // Every row has a Move up button, so requiring a sibling with this row's label ties the
        // click to that row.
        compose.onNode(hasContentDescription("Move up") and hasAnySibling(hasText("#4  Press collar"))).performClick()
        // Moving up swaps the item with the one above, so the new item becomes #3 and Final check
        // drops to #4.
        shown("#3  Press collar")
        shown("#4  Final check")

        shown("#3  Press collar")
        compose.onNode(hasContentDescription("Actions") and hasAnySibling(hasText("#3  Press collar"))).performClick()
        compose.onNodeWithText("Edit").performClick()
        // Only the name field holds Press collar, so hasText singles it out from the number field.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()) and hasText("Press collar")).performTextReplacement("Press collar and cuffs")
        saveAndClose()
        shown("#3  Press collar and cuffs")

        shown("#1  Cut panels")
        compose.onNode(hasContentDescription("Actions") and hasAnySibling(hasText("#1  Cut panels"))).performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.onNode(hasText("Delete") and isEnabled()).performClick()
        // Deleting #1 renumbers the rest: from Cut panels, Sew side seams, Press collar, Final
        // check, the three left become #1 to #3.
        shown("#1  Sew side seams")
        shown("#3  Final check")
    }

    @Test
    fun aTypeIsSetOnTheSelectedItemsAndTheSelectionCleared() = launch {
        openPolo()
        // Rows are selected by position among the toggleable nodes in tree order.
        compose.onAllNodes(isToggleable())[2].performClick()
        compose.onAllNodes(isToggleable())[3].performClick()
        compose.waitForText("2 selected", substring = true)
        compose.onNodeWithText("Set type").performClick()
        compose.onNodeWithText("Bartack").performClick()
        compose.onNodeWithText("Apply").performClick()
        // Each selected row's amount line gains the type after a separator, while the unselected
        // row keeps its bare amount.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("3,000 LAK  ·  Bartack").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("500 LAK  ·  Bartack").assertExists()
        compose.onNodeWithText("1,500 LAK").assertExists()
        // Applying the type also clears the selection, so the counter returns to zero.
        compose.waitForText("0 selected", substring = true)
    }

    private fun openPolo() {
        compose.waitForText("Polo basic", substring = true)
        compose.onNodeWithText("Polo basic").performClick()
        // Waiting for the last seeded item shows that the item list has loaded before the test
        // touches it.
        compose.waitForText("#3  Final check", substring = true)
    }

    /** Templates are listed in the order they were made; [row] is the template's place. */
    private fun menu(row: Int, action: String) {
        // Opens the Actions button at position row among all rows, then picks the named entry from
        // its menu.
        compose.onAllNodesWithContentDescription("Actions")[row].performClick()
        compose.onNodeWithText(action).performClick()
    }

    /**
     * Filtering on enabled makes the lookup fail when Save is disabled, instead of clicking a
     * button that does nothing.
     */
    private fun save() = compose.onNode(hasText("Save") and isEnabled()).performClick()

    private fun saveAndClose() {
        save()
        // A dialog counts as closed once no dialog node is left in the tree.
        compose.waitUntil(20_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * use closes the scenario when the block ends or throws, so no activity is left running after
     * a test.
     */
    private fun launch(block: () -> Unit) = ActivityScenario.launch(LbTasksActivity::class.java).use { block() }

    /** Waits until the list, scrolled to it, shows [text]. */
    private fun shown(text: String) = compose.waitUntil(20_000) {
        // performScrollToNode throws while no node in the scrollable list has the text, so
        // runCatching turns each failed try into false and waitUntil retries for up to 20,000 ms.
        runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
    }
}
