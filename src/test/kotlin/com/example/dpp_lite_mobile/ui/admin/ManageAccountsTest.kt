package com.example.dpp_lite_mobile.ui.admin

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.example.dpp_lite_mobile.stubs.Group
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The account and group jobs, from ManageAccountsActivity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManageAccountsTest {
    /**
     * Order 0 makes this the outer rule, so the server and the stored address are in place before
     * the compose rule starts, and the server shuts down only after the compose rule has finished.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    /**
     * createEmptyComposeRule hosts no activity of its own; the scenario that launch starts
     * supplies the content.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter because factory.server is lateinit and is assigned only in the rule's
     * before(); reading it while the class is being built would throw.
     */
    private val server get() = factory.server

    @Test
    fun accountsAreListedSearchedAndFilteredByRole() {
        asAdmin {
            compose.waitForText("Noy")
            // The lowercase query still finds "Kham", so the test expects the search to ignore
            // case.
            search("kham")
            waitGone("Noy")
            compose.onNodeWithText("Kham").assertExists()
            compose.onNodeWithContentDescription("Clear search").performClick()
            // The search is cleared first, so only the role filter narrows the list: worker Noy
            // drops out and supervisor Bounmy stays.
            compose.onNodeWithText("Supervisor").performClick()
            waitGone("Noy")
            compose.onNodeWithText("Bounmy").assertExists()
        }
    }

    @Test
    fun anAccountIsCreatedOnceTheRequiredFieldsAreFilledIn() {
        asAdmin {
            compose.waitForText("Noy")
            compose.onNodeWithContentDescription("Create account").performClick()
            // Saving the empty form must show the required-fields message, and the form stays
            // open.
            save()
            compose.waitForText("Fill in the name and the phone number")
            formField("Name").performTextInput("Dara")
            formField("Phone number").performTextInput("2055000020")
            compose.onNodeWithText("Set a password now").performScrollTo().performClick()
            formField("Password").performTextInput("pass5678")
            // The confirmation differs by one digit, so the mismatch check fires before the real
            // save.
            formField("Confirm password").performTextInput("pass5679")
            save()
            compose.waitForText("The passwords don't match")
            formField("Confirm password").performTextReplacement("pass5678")
            save()
            // The form titled "New account" closes only once the save succeeds.
            waitGone("New account")
            // The new row goes on top, above the rows in view.
            scrollTo("Dara")
        }
        // The seeded workers already hold W001 (Noy) and W002 (Lah), so the new worker gets W003.
        assertEquals("W003", server.accounts.single { it.phone == "2055000020" }.userCode)
        // A refused login would throw out of the call and fail the test, so this proves the
        // account was stored with its password.
        factory.signInWorker("2055000020", "pass5678")
    }

    @Test
    fun anAccountIsEdited() {
        asAdmin {
            // openRowMenu searches first, so exactly one row's action button is on screen.
            openRowMenu("Bounmy")
            compose.onNodeWithText("Edit").performClick()
            formField("Name").performTextReplacement("Bounmy Keo")
            save()
            waitGone("Edit account")
            compose.waitForText("Bounmy Keo")
        }
        assertEquals("Bounmy Keo", account("V001").name)
    }

    @Test
    fun anAccountIsDeletedButNotOnesOwn() {
        asAdmin {
            openRowMenu("Souk")
            // Souk's row keeps Delete disabled; Edit followed by Cancel then closes the menu with
            // nothing changed.
            compose.onNodeWithText("Delete").assertIsNotEnabled()
            compose.onNodeWithText("Edit").performClick()
            compose.onNodeWithText("Cancel").performClick()
            openRowMenu("Lah")
            compose.onNodeWithText("Delete").performClick()
            compose.onNodeWithText("Delete account?").assertExists()
            // This "Delete" is the confirmation dialog's button, because the menu has closed by
            // now; onNodeWithText fails if two nodes match.
            compose.onNodeWithText("Delete").performClick()
            // The search still holds "Lah", so once that row is gone the list is empty.
            compose.waitForText("No account matches the search")
        }
        assertNull(server.accounts.firstOrNull { it.userCode == "W002" })
    }

    @Test
    fun aPasswordIsResetSoTheUserSetsANewOne() {
        asAdmin {
            openRowMenu("Noy")
            compose.onNodeWithText("Password set").assertExists()
            compose.onNodeWithText("Reset password").performClick()
            compose.onNodeWithText("Reset").performClick()
            compose.waitForText("No password yet")
        }
        // After the reset, a login with no password succeeds and reports passwordSet as false.
        assertEquals(false, factory.signInWorker(WORKER, null).passwordSet)
    }

    @Test
    fun groupsAndTheirMembersAreShown() {
        asAdmin {
            openGroups()
            compose.onNodeWithText("3 members").assertExists()
            compose.onNodeWithText("Sewing A").performClick()
            compose.waitForText("Members")
            // scrollTo fails when no row matches, so each name here serves as an assertion that
            // the group view lists it.
            listOf("Noy", "Bounmy", "Lah", "Ungrouped", "Kham", "Souk").forEach(::scrollTo)
            // Back closes the open group first, then the groups view.
            Espresso.pressBack()
            compose.waitForText("3 members")
            Espresso.pressBack()
            compose.waitForText("Manage accounts")
        }
    }

    @Test
    fun aGroupIsCreatedAndRenamedWithANameNoOtherGroupHas() {
        asAdmin {
            openGroups()
            compose.onNodeWithContentDescription("Create group").performClick()
            compose.onNodeWithText("Save").performClick()
            // An empty name is refused with the 64-character rule's message.
            compose.waitForText("Enter a name of at most 64 characters")
            field("Group name").performTextInput("Cutting")
            compose.onNodeWithText("Save").performClick()
            compose.waitForText("0 members")
            groupMenu("Cutting")
            compose.onNodeWithText("Rename").performClick()
            field("Group name").performTextReplacement("Sewing A")
            compose.onNodeWithText("Save").performClick()
            // Renaming to the seeded group's name is refused and the dialog stays open for another
            // try.
            compose.waitForText("Another group has this name")
            field("Group name").performTextReplacement("Sewing B")
            compose.onNodeWithText("Save").performClick()
            compose.waitForText("Sewing B")
        }
        assertEquals(listOf("Sewing A", "Sewing B"), server.groups.map { it.name })
    }

    @Test
    fun aDeletedGroupLeavesItsMembersUngrouped() {
        asAdmin {
            openGroups()
            groupMenu("Sewing A")
            compose.onNodeWithText("Delete").performClick()
            compose.onNodeWithText("Delete group?").assertExists()
            compose.onNodeWithText("Delete").performClick()
            compose.waitForText("No groups yet")
        }
        // Only accounts that are not lineBoard are checked for a group.
        assertEquals(emptyList<Any>(), server.accounts.filter { !it.lineBoard && it.group != null })
    }

    @Test
    fun membersAreMovedBetweenGroups() {
        val cutting = Group("g9", "Cutting").also { server.groups += it }
        asAdmin {
            openGroups()
            compose.onNodeWithText("Sewing A").performClick()
            check("Kham")
            scrollTo("Add to group")
            compose.onNodeWithText("Add to group").performClick()
            // Kham (S001) joins Sewing A, whose id is g1.
            moved { account("S001").group?.id == "g1" }
            check("Noy")
            scrollTo("Remove from group")
            compose.onNodeWithText("Remove from group").performClick()
            moved { account("W001").group == null }
            check("Bounmy")
            scrollTo("Move to")
            compose.onNodeWithText("Move to").performClick()
            compose.onNodeWithText("Cutting").performClick()
            // "Move to" is both the bar button and the dialog's confirm button; the dialog
            // ancestor picks the confirm button.
            compose.onNode(hasText("Move to") and hasAnyAncestor(isDialog())).performClick()
            moved { account("V001").group === cutting }
        }
    }

    @Test
    fun aPhoneNumberBelongsToOneAccount() {
        asAdmin {
            compose.waitForText("Noy")
            compose.onNodeWithContentDescription("Create account").performClick()
            formField("Name").performTextInput("Dara")
            formField("Phone number").performTextInput("2055000002")
            save()
            compose.waitForText("This phone number is already used by another account")
        }
        assertEquals(1, server.accounts.count { it.phone == "2055000002" })
    }

    @Test
    fun payIsSentAndCheckedByItsType() {
        asAdmin {
            openRowMenu("Noy")
            compose.onNodeWithText("Edit").performClick()
            // The pay type control shows the current type; tapping it offers Hourly.
            compose.onNodeWithText("By the piece").performScrollTo().performClick()
            compose.onNodeWithText("Hourly").performClick()
            save()
            // Switching to Hourly without a rate is refused until one is entered.
            compose.waitForText("Enter a rate above zero")
            formField("Hourly rate").performTextInput("25000")
            save()
            compose.waitForText("Hourly: 25000 LAK")
        }
    }

    @Test
    fun aSupervisorManagesOnlyWorkersAndShopWorkers() {
        factory.signInWorker(SUPERVISOR, PASSWORD)
        launch("V001", "supervisor") {
            compose.waitForText("Noy")
            // A supervisor's role filter has no Manager option.
            compose.onNodeWithText("Manager").assertDoesNotExist()
            listOf("Souk", "Bounmy").forEach {
                // The admin Souk and the supervisor Bounmy are kept out of a supervisor's list, so
                // each search finds nothing.
                search(it)
                compose.waitForText("No account matches the search")
            }
            // The groups view lists everyone, but the server refuses to move a supervisor.
            openGroups()
            compose.onNodeWithText("Sewing A").performClick()
            check("Bounmy")
            scrollTo("Remove from group")
            compose.onNodeWithText("Remove from group").performClick()
            compose.waitForText("You aren't allowed to do this")
        }
        // After the refusal, Bounmy (V001) is still in g1.
        assertEquals("g1", account("V001").group?.id)
    }

    /** Waits for a move to reach the server and its lists to come back, when the rows are enabled again. */
    private fun moved(done: () -> Boolean) = compose.waitUntil(20_000) {
        // The rows' checkboxes are disabled while a move is under way, so "no disabled toggleable
        // node" means the lists have come back.
        done() && compose.onAllNodes(isToggleable() and isNotEnabled()).fetchSemanticsNodes().isEmpty()
    }

    /**
     * single throws on zero or several matches, so each lookup also asserts that the user code is
     * unique.
     */
    private fun account(userCode: String) = server.accounts.single { it.userCode == userCode }

    private fun asAdmin(block: () -> Unit) {
        factory.signInWorker(ADMIN, PASSWORD)
        // A001 must be the code of the account that ADMIN signs in as, so the screen's user and
        // the token agree.
        launch("A001", "admin", block)
    }

    /**
     * use closes the scenario after the block, so the server checks that follow asAdmin run with
     * the activity destroyed.
     */
    private fun launch(userCode: String, role: String, block: () -> Unit) =
        ActivityScenario.launch<ManageAccountsActivity>(ManageAccountsActivity.newIntent(context, userCode, role)).use { block() }

    /**
     * The list screen's search box is its only text field; if a second one were present, onNode
     * would fail.
     */
    private fun search(query: String) = compose.onNode(hasSetTextAction()).performTextReplacement(query)

    private fun openRowMenu(name: String) {
        search(name)
        // The menu button is tapped only when exactly one row is left, since
        // onNodeWithContentDescription needs a single match.
        compose.waitUntil(20_000) { compose.onAllNodes(hasContentDescription("Account actions")).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithContentDescription("Account actions").performClick()
    }

    private fun openGroups() {
        compose.onNodeWithContentDescription("Groups").performClick()
        // The seeded group's name appearing marks the groups view as loaded.
        compose.waitForText("Sewing A")
    }

    /** The menu button of the group row named [name]. */
    private fun groupMenu(name: String) =
        compose.onNode(hasClickAction() and hasParent(hasText(name))).performClick()

    private fun check(name: String) {
        scrollTo(name)
        // Requiring a ToggleableState picks the row's checkbox node, not a plain text node with
        // the same name.
        compose.onNode(hasText(name) and SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)).performClick()
    }

    /**
     * Matching on a set-text action skips labels that are not editable fields.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())

    /** A field of the account form, which scrolls. */
    private fun formField(label: String) = field(label).performScrollTo()

    /** Brings the row with [text] of the screen's lazy list into view; rows out of it aren't composed. */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    private fun save() = compose.onNodeWithText("Save").performClick()

    private fun waitGone(text: String) = compose.waitUntil(20_000) {
        // Unlike waitUntilGone in Waits.kt, this poll doesn't run the main looper itself.
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()
    }

    private companion object {
        /**
         * This is the password every seeded account signs in with in these tests.
         */
        const val PASSWORD = "pass1234"
        /**
         * This is Noy's phone, the account whose password is reset.
         */
        const val WORKER = "2055000001"
        /**
         * This phone signs in as V001, Bounmy.
         */
        const val SUPERVISOR = "2055000003"
        /**
         * This phone signs in as A001.
         */
        const val ADMIN = "2055000004"
    }
}
