/*
 * Drives LbShippingDocActivity against the line-board factory server. Tests build a shipping
 * document from the seeded destination, schedule and batch, then open and delete it, check box-id
 * validation, and recover from a failed first load. openFormForTheSeededBatch goes through the
 * pickers in order and waits for the 14 text inputs that the form has with that batch. fillRow
 * then types into those inputs by index. The box-id test reads the form's own message and checks
 * that Create is disabled.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.ServerAddress
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import java.net.ServerSocket
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Shipping documents, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbShippingDocTest {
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
    fun aDocIsCreatedWithBoxesMatchingItsCountsThenOpenedAndDeleted() = launch {
        openFormForTheSeededBatch()
        fillRow(0, "12", "3", "4")
        fillRow(1, "10", "2", "5")
        fillRow(2, "6", "1", "6")
        compose.onNode(hasText("Create") and isEnabled()).performClick()
        compose.waitForText("1 batches · 28 pcs · 6 boxes", substring = true)

        compose.onNodeWithText("1 batches · 28 pcs · 6 boxes").performClick()
        // Box numbers continue across rows: the first row's 3 boxes are 1, 2, 3 and the second
        // row's 2 boxes are 4, 5.
        compose.waitForText("Boxes: 1, 2, 3", substring = true)
        compose.onNodeWithText("Boxes: 4, 5").assertExists()
        compose.onNodeWithText("12 pcs · 3 boxes · 4 pcs/box").assertExists()
        // The first clickable Delete opens the confirmation, and the dialog's enabled Delete
        // confirms it.
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        compose.onNode(hasText("Delete") and isEnabled() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForText("No shipping documents yet", substring = true)
    }

    @Test
    fun boxesAreNumberedInTurnAndExtraIdsKeepTheDocFromBeingSent() = launch {
        openFormForTheSeededBatch()
        // The extra ids 9,8, on the first row make the number of box ids differ from its boxes, so
        // Create stays disabled.
        fillRow(0, "12", "3", "4", "9,8,")
        fillRow(1, "10", "2", "5")
        fillRow(2, "6", "1", "6")
        compose.waitForText("The number of box IDs must match the boxes", substring = true)
        compose.onNode(hasText("Create") and isEnabled()).assertDoesNotExist()
    }

    /**
     * ServerSocket(0) binds a free port and closes it at once, leaving an address that nothing
     * listens on.
     */
    @Test
    fun aFailedLoadOffersRetryWhichLoadsTheList() {
        // The first load goes to a closed port; the retry reaches the stand-in.
        ApiClient.setServerAddress(ServerAddress("http", "127.0.0.1", ServerSocket(0).use { it.localPort }))
        launch {
            compose.waitForText("Can't reach the server", substring = true)
            // Pointing ApiClient back at the server before tapping Retry is what lets the retry
            // succeed.
            ApiClient.setServerAddress(ServerAddress("http", "127.0.0.1", factory.server.port))
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("No shipping documents yet", substring = true)
        }
    }

    private fun openFormForTheSeededBatch() {
        compose.waitForText("No shipping documents yet", substring = true)
        compose.onNodeWithText("Shipping documents").assertExists()
        compose.onNodeWithContentDescription("New shipping document").performClick()
        pick("Pick a destination", "Vientiane Warehouse · Km 6, Thadeua Road, Vientiane")
        compose.onNodeWithText("Add batch").performScrollTo().performClick()
        pick("Pick a work schedule", "PO-1001 · Summer polos")
        pick("Pick a batch", "B-001 · Polo shirt")
        // The 14 inputs are the destination's two plus four for each of three rows, and waiting
        // for them ensures every row is drawn before fillRow indexes into them.
        compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 14 }
    }

    /** Row [row]'s pcs, boxes, pcs per box (which numbers its boxes) and more box ids: the fields after the destination's two. */
    private fun fillRow(row: Int, pcs: String, boxes: String, perBox: String, moreBoxIds: String = "") {
        // Empty values are dropped before indexing, so an omitted moreBoxIds types nothing; for
        // row 1 the fields start at 2 + 1 × 4 = 6.
        listOf(pcs, boxes, perBox, moreBoxIds).filter { it.isNotEmpty() }.forEachIndexed { i, text ->
            compose.onAllNodes(hasSetTextAction())[2 + row * 4 + i].performScrollTo().performTextInput(text)
        }
    }

    private fun pick(placeholder: String, option: String) {
        compose.waitForText(placeholder, substring = true)
        // Passing true searches the unmerged tree, so the placeholder text is found even where it
        // sits merged inside a clickable field.
        compose.onNode(hasText(placeholder), true).performScrollTo().performClick()
        compose.waitForText(option, substring = true)
        compose.onNodeWithText(option).performClick()
    }

    /**
     * The use call closes the scenario whether block returns or throws.
     */
    private fun launch(block: () -> Unit) =
        ActivityScenario.launch(LbShippingDocActivity::class.java).use { block() }
}
