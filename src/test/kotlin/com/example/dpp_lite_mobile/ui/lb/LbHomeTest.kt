package com.example.dpp_lite_mobile.ui.lb

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbMobilePermissions
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** LB1 the line-board home, hosted as MainActivity hosts it, signed in through the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbHomeTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun lineBoard() {
        factory.server.mode = FACTORY_MODE_LB
    }

    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    private fun home(user: LbStoredUser, check: (ActivityScenario<ComponentActivity>) -> Unit) =
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { LbHomeScreen(user = user, onLogout = {}) } }
            check(scenario)
        }

    private fun signedIn(phone: String): LbStoredUser {
        factory.signInLb(phone, "pass1234")
        return LbSessionStore.get(ApplicationProvider.getApplicationContext())!!
    }

    @Test
    fun everyCellWithTheStandInsCountsForAnUnrestrictedBoard() {
        val user = signedIn("2055000011")
        val (accounts, textiles, templates) = runBlocking {
            val api = ApiClient.mobileApi
            Triple(api.lbGetAccounts().accounts.size, api.lbGetTextiles(page = 1, pageSize = 1).total, api.lbGetTaskTemplates().templates.size)
        }
        home(user) {
            waitFor("$accounts accounts")
            waitFor("$textiles items")
            waitFor("$templates templates")
            listOf("Factory settings", "Staff attendance", "Textiles", "Garments", "Start tasks", "QC a bundle").forEach { waitFor(it) }
        }
    }

    @Test
    fun aBoardSeesOnlyTheCellsItsPermissionsAllow() {
        val ming = signedIn("2055000012")
        home(ming) {
            waitFor("Start tasks")
            waitFor("QC a bundle")
            waitFor("Staff attendance")
            listOf("Factory settings", "Line-board accounts", "Textiles", "Library", "Garments", "Ironing work").forEach {
                compose.onNodeWithText(it, substring = true).assertDoesNotExist()
            }
        }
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
            waitFor("Task templates")
            compose.onNodeWithText("Task templates").performScrollTo().performClick()
            scenario.onActivity {
                assertEquals(LbTasksActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className)
            }
        }
    }

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
}
