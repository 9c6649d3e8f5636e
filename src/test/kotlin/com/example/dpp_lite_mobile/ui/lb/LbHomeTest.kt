/*
 * Tests the line-board home screen in two ways. In the first, LbHomeScreen is set directly into a
 * bare ComponentActivity for a given LbStoredUser. In the second, the full MainActivity is opened
 * after a stored sign-in. signedIn logs in through FactoryServerRule and reads the stored user
 * back, and that user's permissions decide which cells the home screen shows. Expected counts are
 * fetched from ApiClient.mobileApi before the screen is checked, so the assertions follow the
 * server's data rather than fixed numbers.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.MainActivity
import com.example.dpp_lite_mobile.data.LbMobilePermissions
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The line-board home, hosted as MainActivity hosts it and through MainActivity, with its logout, signed in through the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbHomeTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun lineBoard() {
        // Only the mode is set here, because each test signs in with its own account.
        factory.server.mode = FACTORY_MODE_LB
    }

    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    /**
     * onLogout does nothing here, so logout is exercised only through MainActivity.
     */
    private fun home(user: LbStoredUser, check: (ActivityScenario<ComponentActivity>) -> Unit) =
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { LbHomeScreen(user = user, onLogout = {}) } }
            check(scenario)
        }

    private fun signedIn(phone: String): LbStoredUser {
        factory.signInLb(phone, "pass1234")
        // The !! makes a missing stored session fail the test at this point rather than later,
        // inside the screen.
        return LbSessionStore.get(ApplicationProvider.getApplicationContext())!!
    }

    @Test
    fun everyCellWithTheStandInsCountsForAnUnrestrictedBoard() {
        val user = signedIn("2055000011")
        // The counts are read with runBlocking before the screen starts, and pageSize 1 is enough
        // because only total is used for textiles.
        val (accounts, textiles, templates) = runBlocking {
            val api = ApiClient.mobileApi
            Triple(api.lbGetAccounts().accounts.size, api.lbGetTextiles(page = 1, pageSize = 1).total, api.lbGetTaskTemplates().templates.size)
        }
        home(user) {
            compose.waitForText("$accounts accounts", substring = true)
            compose.waitForText("$textiles items", substring = true)
            compose.waitForText("$templates templates", substring = true)
            listOf("Factory settings", "Staff attendance", "Textiles", "Garments", "Start tasks", "QC a bundle").forEach { compose.waitForText(it, substring = true) }
        }
    }

    @Test
    fun aBoardSeesOnlyTheCellsItsPermissionsAllow() {
        // With this account the work and attendance cells appear, while the settings, account,
        // inventory and garment cells are absent.
        val ming = signedIn("2055000012")
        home(ming) {
            compose.waitForText("Start tasks", substring = true)
            compose.waitForText("QC a bundle", substring = true)
            compose.waitForText("Staff attendance", substring = true)
            listOf("Factory settings", "Line-board accounts", "Textiles", "Library", "Garments", "Ironing work").forEach {
                compose.onNodeWithText(it, substring = true).assertDoesNotExist()
            }
        }
        // With an empty permission list neither cells nor section headings are drawn, and
        // waitForIdle stands in for a text wait because nothing is expected to appear.
        home(ming.copy(permissions = LbMobilePermissions.of(emptyList()))) {
            compose.waitForIdle()
            listOf("General", "Staff attendance", "Inventory", "Work", "Start tasks").forEach {
                compose.onNodeWithText(it).assertDoesNotExist()
            }
        }
    }

    @Test
    fun aCellOpensItsActivity() {
        home(signedIn("2055000011")) { scenario ->
            compose.waitForText("Task templates", substring = true)
            // The tap only records the started activity in Robolectric, and nextStartedActivity
            // shows that it was LbTasksActivity.
            compose.onNodeWithText("Task templates").performScrollTo().performClick()
            scenario.onActivity {
                assertEquals(LbTasksActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }
    }

    @Test
    fun mainActivityShowsTheBoardHomeWhoseLogoutReturnsToTheLogin() {
        signedIn("2055000012")
        // Clocking in first lets the end of the test show that logging out clocked the user out.
        runBlocking { ApiClient.mobileApi.lbClockIn() }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Start tasks")
            compose.onNodeWithText("Ming").assertExists()
            compose.onNodeWithContentDescription("Log out").performClick()
            // The dialog's Log out is told apart from the toolbar icon by being clickable text
            // inside a dialog.
            compose.onNode(hasText("Log out") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
            compose.waitForText("Enter your phone number")
        }
        // The session store must be empty after logout, so the user has to sign in again before
        // attendance can be queried.
        assertNull(LbSessionStore.get(ApplicationProvider.getApplicationContext()))
        factory.signInLb("2055000012", "pass1234")
        // lbLogout clocks out first.
        assertFalse(runBlocking { ApiClient.mobileApi.lbGetAttendanceStatus() }.clockedIn)
    }
}
