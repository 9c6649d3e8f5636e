/*
 * Exercises LbAccountsActivity in line-board mode. Each test signs in as 2055000011 before it runs
 * and clears the line-board session after. Rows are found by their "number  name" text and row
 * menus by the index of their "Actions" icon. Dialog fields are found by their index among the
 * text fields inside the open dialog, so reordering the dialog or the list changes what each index
 * hits. The tests cover listing and search, a create–edit–reset–delete cycle, and refused
 * requests.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.hasAnyAncestor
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

/** Line-board accounts, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbAccountsTest {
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
    fun accountsAreListedAndSearched() = launch {
        compose.waitForText("00102  Ming", substring = true)
        compose.onNodeWithText("00101  Dao").assertExists()
        // Before any dialog opens, the search box is the only text field on the screen.
        compose.onNode(hasSetTextAction()).performTextInput("sewer")
        // Filtering is not immediate, so the test polls for up to 20 seconds for the 00101 row to
        // drop out while 00102 stays.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("00101  Dao").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("00102  Ming").assertExists()
    }

    @Test
    fun anAccountIsCreatedEditedResetAndDeleted() = launch {
        compose.waitForText("00102  Ming", substring = true)
        compose.onNodeWithContentDescription("Add account").performClick()
        // Fields 0, 1 and 2 take the phone number, the name and the label that the row later shows
        // before the phone.
        fill(0, "2055000099")
        fill(1, "Keo")
        fill(2, "Cutter")
        fill(5, "short")
        // With "short" in field 5 there must be no enabled Save; a disabled one would still match
        // by text alone.
        compose.onNode(hasText("Save") and isEnabled()).assertDoesNotExist()
        // Replacement rather than input, since input would append to "short".
        compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[5].performTextReplacement("keo12345")
        saveAndClose()
        // The new account gets the next number, 00103.
        compose.waitForText("00103  Keo", substring = true)
        compose.onNodeWithText("Cutter · 2055000099").assertExists()

        // Row 2 is the new account, below 00101 and 00102.
        actions(2, "Edit")
        // The field is found by its current value, so no index is needed.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()) and hasText("Cutter")).performTextReplacement("Line lead")
        saveAndClose()
        compose.waitForText("Line lead · 2055000099", substring = true)

        actions(2, "Reset password")
        compose.onNodeWithText("Reset").performClick()
        compose.waitForText("no password yet", substring = true)

        actions(2, "Delete")
        // Among the nodes reading Delete, only the enabled one matches, and onNode needs exactly
        // one match.
        compose.onNode(hasText("Delete") and isEnabled()).performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("00103  Keo").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aTakenPhoneAndDeletingOneselfAreRefused() = launch {
        compose.waitForText("00102  Ming", substring = true)
        compose.onNodeWithContentDescription("Add account").performClick()
        // A phone number that another account already holds.
        fill(0, "2055000012")
        fill(1, "Other Ming")
        save()
        compose.waitForToast("This phone number already has an account.")
        compose.onNodeWithText("Cancel").performClick()

        // Row 0 is the 00101 account; its deletion is refused with the generic field-check toast,
        // and the row stays.
        actions(0, "Delete")
        compose.onNode(hasText("Delete") and isEnabled()).performClick()
        compose.waitForToast("Check the fields: some are missing or invalid.")
        compose.onNodeWithText("00101  Dao").assertExists()
    }

    /**
     * Counting only text fields under a dialog keeps the search box out of the indices.
     */
    private fun fill(field: Int, text: String) = compose.onAllNodes(hasSetTextAction() and hasAnyAncestor(isDialog()))[field].performTextInput(text)

    private fun actions(row: Int, action: String) {
        compose.onAllNodesWithContentDescription("Actions")[row].performClick()
        compose.onNodeWithText(action).performClick()
    }

    private fun save() = compose.onNode(hasText("Save") and isEnabled()).performClick()

    private fun saveAndClose() {
        save()
        // Waits for the dialog to close so later lookups don't hit its nodes.
        compose.waitUntil(20_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    private fun launch(block: () -> Unit) = ActivityScenario.launch(LbAccountsActivity::class.java).use { block() }
}
