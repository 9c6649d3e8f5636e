/*
 * Drives LbInventoryActivity's tabs for textiles, threads, components and equipment against the
 * line-board factory server. A user is signed in before each test and the session is cleared after
 * it. Tests act through visible text and semantics, then check the rendered amounts with their
 * units along with the server's stored records. Form fields are filled by position among the
 * dialog's text inputs, so each list of values follows the field order of that tab's add form.
 * Component input rules are checked through the enabled state of the dialog's Add button and the
 * stock shown afterwards.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.LbComponentDto
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The inventory tabs, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbInventoryTest {
    /**
     * This is the outer rule, so the server outlives the compose rule's teardown.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun signIn() {
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb("2055000011", "pass1234")
    }

    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    @Test
    fun eachTabListsItsKindSearchedByNameAndPaged() {
        // The 24 extra components, LC-X01 to LC-X24, each have a quantity equal to their number.
        // They take the list past one page, and none of their names match the later search for
        // button.
        factory.server.lineBoard.components += (1..24).map { LbComponentDto("cx$it", "LC-X%02d".format(it), "Snap $it", quantity = it) }
        launch {
            compose.waitForText("LT-001  Cotton jersey", substring = true)
            // Textiles show their length in m, and the threads tab shows rolls.
            compose.onNodeWithText("120 m").assertExists()
            compose.onNodeWithText("Threads").performScrollTo().performClick()
            compose.waitForText("LH-001  Polyester thread", substring = true)
            compose.onNodeWithText("40 rolls").assertExists()

            compose.onNodeWithText("Components").performScrollTo().performClick()
            compose.waitForText("LC-001  Button 12 mm", substring = true)
            // The components list is matched by hasScrollToIndexAction, so the test can scroll to
            // rows that have not been composed yet.
            compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Load more"))
            compose.onNodeWithText("Load more").performClick()
            // performScrollToNode throws until the LC-X24 row exists, so runCatching turns it into
            // a poll for the next page.
            compose.waitUntil(20_000) {
                runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("LC-X24  Snap 24")) }.isSuccess
            }
            // This search is submitted with the Search icon rather than the IME action. The wait
            // needs both the extra rows gone and the seeded button row present, so a stale list
            // cannot pass it.
            compose.onNode(hasSetTextAction()).performTextInput("button")
            compose.onNodeWithContentDescription("Search").performClick()
            compose.waitUntil(20_000) {
                compose.onAllNodesWithText("LC-X24  Snap 24").fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodesWithText("LC-001  Button 12 mm").fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun aTextileIsCreatedAndEdited() = launch {
        compose.waitForText("LT-001  Cotton jersey", substring = true)
        compose.onNodeWithContentDescription("Add item").performClick()
        // The values follow the textile form's field order, and the last one, 80, is what shows as
        // 80 m.
        listOf("LT-002", "Linen", "100% linen", "1.5", "150", "80").forEachIndexed { i, text -> field(i, text) }
        saveAndClose()
        compose.waitForText("LT-002  Linen", substring = true)
        compose.onNodeWithText("80 m").assertExists()

        // Index 1 is the new textile's Edit, the second row after LT-001.
        compose.onAllNodesWithText("Edit")[1].performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()) and hasText("Linen")).performTextReplacement("Washed linen")
        saveAndClose()
        compose.waitForText("LT-002  Washed linen", substring = true)
    }

    @Test
    fun stockInRaisesTheStockAndShowsInTheHistory() = launch {
        compose.waitForText("LT-001  Cotton jersey", substring = true)
        compose.onNodeWithText("Add stock").performClick()
        // Adding 30.5 to the seeded 120 m shows 150.50 m, with two decimals, and a history entry
        // of +30.50 m.
        field(0, "30.5")
        compose.onNode(hasText("Add") and isEnabled()).performClick()
        compose.waitForText("150.50 m", substring = true)
        compose.onNodeWithText("History").performClick()
        compose.waitForText("+30.50 m", substring = true)
        // A delta of 0.0 demands exact equality, which holds because 120 + 30.5 is exact in
        // doubles.
        assertEquals(150.5, factory.server.lineBoard.textiles.single().lengthMeters, 0.0)
    }

    @Test
    fun componentsTakeWholePiecesOnly() = launch {
        compose.waitForText("LT-001  Cotton jersey", substring = true)
        compose.onNodeWithText("Components").performScrollTo().performClick()
        compose.waitForText("LC-001  Button 12 mm", substring = true)
        compose.onNodeWithText("Add stock").performClick()
        field(0, "2.5")
        // With 2.5 entered there is no enabled Add button, which shows that components accept
        // whole pieces only.
        compose.onNode(hasText("Add") and isEnabled()).assertDoesNotExist()
        // performTextReplacement clears 2.5 instead of appending to it, and 25 on top of the
        // seeded 500 then shows as 525 pcs.
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[0].performTextReplacement("25")
        compose.onNode(hasText("Add") and isEnabled()).performClick()
        compose.waitForText("525 pcs", substring = true)
    }

    @Test
    fun equipmentIsAddedAndDeleted() = launch {
        compose.waitForText("LT-001  Cotton jersey", substring = true)
        compose.onNodeWithText("Equipment").performScrollTo().performClick()
        compose.waitForText("EQ-001  Lockstitch machine", substring = true)
        compose.onNodeWithContentDescription("Add item").performClick()
        // No identifier is typed, yet the new row shows EQ-002, the next number after the seeded
        // EQ-001.
        field(0, "Overlock")
        field(1, "Line A overlock")
        saveAndClose()
        compose.waitForText("EQ-002  Overlock", substring = true)
        // The first row's button, as the floating add button covers the last row's.
        compose.onNode(hasText("Delete") and hasAnySibling(hasText("EQ-001  Lockstitch machine"))).performClick()
        compose.onNodeWithText("Delete the equipment Lockstitch machine?").assertExists()
        // The dialog's Delete is chosen by being clickable inside a dialog, apart from the row
        // buttons.
        compose.onNode(hasText("Delete") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // The row disappears only once the delete has finished, so polling for its absence waits
        // on the delete.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("EQ-001  Lockstitch machine").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("EQ-002  Overlock").assertExists()
    }

    @Test
    fun aTakenIdIsRefused() = launch {
        compose.waitForText("LT-001  Cotton jersey", substring = true)
        compose.onNodeWithContentDescription("Add item").performClick()
        // lt-001 differs from the seeded LT-001 only in case, yet it is refused as taken and the
        // textile count stays at 1.
        listOf("lt-001", "Copy", "Cotton", "1", "100", "5").forEachIndexed { i, text -> field(i, text) }
        save()
        compose.waitForToast("This ID is already in use.")
        assertEquals(1, factory.server.lineBoard.textiles.size)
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
    private fun launch(block: () -> Unit) = ActivityScenario.launch(LbInventoryActivity::class.java).use { block() }
}
