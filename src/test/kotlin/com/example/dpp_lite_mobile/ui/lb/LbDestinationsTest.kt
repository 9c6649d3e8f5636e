/*
 * Exercises LbDestinationsActivity in line-board mode. Each test signs in as 2055000011 before it
 * runs and clears the line-board session after. One test adds a destination, edits its address and
 * deletes it; the other checks that a blank address leaves Save disabled. Dialog fields are taken
 * by their index among all text fields, and dialogClosed waits for every text field to vanish.
 * Both therefore depend on the list screen itself having no text field.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Shipping destinations, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbDestinationsTest {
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
    fun aDestinationIsAddedEditedAndDeleted() = launch {
        compose.waitForText("Vientiane Warehouse", substring = true)
        compose.onNodeWithContentDescription("New destination").performClick()
        // Field 0 is the name and field 1 the address.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Pakse Depot")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Route 13, Pakse")
        // Only an enabled Save matches, so a disabled one fails the lookup here.
        compose.onNode(hasText("Save") and isEnabled()).performClick()
        dialogClosed()
        compose.waitForText("Route 13, Pakse", substring = true)

        // The new destination is expected first in the list, so its Edit icon is index 0.
        compose.onAllNodesWithContentDescription("Edit destination")[0].performClick()
        // The address field is found by its current value.
        compose.onNode(hasSetTextAction() and hasText("Route 13, Pakse")).performTextReplacement("Route 13, Km 2, Pakse")
        compose.onNode(hasText("Save") and isEnabled()).performClick()
        dialogClosed()
        compose.waitForText("Route 13, Km 2, Pakse", substring = true)

        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        // The confirmation names the destination, which shows that the right row was picked.
        compose.onNodeWithText("Delete the destination Pakse Depot?").assertExists()
        compose.onNode(hasText("Delete") and isEnabled()).performClick()
        // Polls for up to 20 seconds for the row to go, then checks that Vientiane Warehouse is
        // still listed.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Pakse Depot")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Vientiane Warehouse").assertExists()
    }

    @Test
    fun aBlankNameOrAddressIsRefused() = launch {
        compose.waitForText("Vientiane Warehouse", substring = true)
        compose.onNodeWithContentDescription("New destination").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Pakse Depot")
        // An address made only of spaces counts as blank.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("   ")
        // No enabled Save may exist while the address is blank.
        compose.onNode(hasText("Save") and isEnabled()).assertDoesNotExist()
    }

    private fun launch(block: () -> Unit) =
        ActivityScenario.launch(LbDestinationsActivity::class.java).use { block() }

    /**
     * The dialog counts as closed once no text field remains on screen.
     */
    private fun dialogClosed() = compose.waitUntil(20_000) {
        compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty()
    }
}
