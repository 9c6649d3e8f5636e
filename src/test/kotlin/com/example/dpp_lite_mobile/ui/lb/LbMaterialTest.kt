/*
 * Drives LbMaterialActivity in its Mine and All modes against the line-board factory server. The
 * server's seed holds one requested material request, made by another account, covering one
 * textile and one component. Tests open that request and deliver or cancel it, or build a new
 * request from the stock lists. They then check the toasts and rows shown and the stock left in
 * factory.server.lineBoard. Because the server holds a single textile and a single component,
 * delivery, a shortage and a cancel can each be read off the stock numbers.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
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

/** Material requests, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbMaterialTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * As a getter, board re-reads factory.server.lineBoard on every access instead of keeping the
     * value from construction.
     */
    private val board get() = factory.server.lineBoard

    @Before
    fun signIn() {
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb("2055000011", "pass1234")
    }

    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    @Test
    fun requestsAreListedMineOrAllByStatus() {
        // Mine shows nothing for this account, while All shows the seeded request's summary until
        // the Delivered filter hides it.
        launch(LbMaterialMode.Mine) { compose.waitForText("No requests.", substring = true) }
        launch(LbMaterialMode.All) {
            compose.waitForText("1 textiles · 1 components · 0 threads · 0 band fabrics", substring = true)
            compose.onNodeWithText("Delivered").performClick()
            compose.waitForText("No requests.", substring = true)
        }
    }

    @Test
    fun aDeliveredRequestTakesItsAmountsFromStock() = launch(LbMaterialMode.All) {
        openMings()
        compose.waitForText("LT-001 Cotton jersey: 10 meter (10 m)", substring = true)
        compose.onNodeWithText("LC-001 Button 12 mm: 100 pcs").assertExists()
        compose.onNodeWithText("Deliver").performClick()
        compose.waitForToast("Request delivered")
        compose.waitForText("Delivered by Dao", substring = true)
        assertEquals(110.0, board.textiles.single().lengthMeters, 0.0)
        assertEquals(400, board.components.single().quantity)
    }

    @Test
    fun aShortStockKeepsTheRequestAndListsTheShortage() {
        // Cutting the stock to 4.5 m, below the 10 m asked for, makes delivery fail and list the
        // shortage.
        board.textiles[0] = board.textiles[0].copy(lengthMeters = 4.5)
        launch(LbMaterialMode.All) {
            openMings()
            compose.onNodeWithText("Deliver").performClick()
            compose.waitForText("Cotton jersey: 10 m asked, 4.50 m in stock", substring = true)
            // Nothing is taken on a shortage: the component keeps all 500 pcs even though that
            // stock alone would have been enough.
            assertEquals(500, board.components.single().quantity)
            assertEquals(4.5, board.textiles.single().lengthMeters, 0.0)
        }
    }

    @Test
    fun aRequestIsCanceled() = launch(LbMaterialMode.All) {
        openMings()
        compose.onNodeWithText("Cancel request").performClick()
        compose.waitForToast("Request canceled")
        compose.waitForText("Canceled by Dao", substring = true)
        compose.onNodeWithText("Close").performClick()
        // The requested list's reload after the cancel must be in, or it lands over the Canceled tab.
        compose.waitForText("No requests.")
        compose.onNodeWithText("Canceled").performClick()
        // The canceled request appears under the Canceled tab by its requester's name.
        compose.waitForText("Ming", substring = true)
        assertEquals(120.0, board.textiles.single().lengthMeters, 0.0)
    }

    @Test
    fun aRequestIsMadeFromTheStockLists() = launch(LbMaterialMode.Mine) {
        compose.waitForText("No requests.", substring = true)
        // Asking for 12 of the 120 m in stock is accepted, and the Mine list then shows the new
        // request's summary.
        addTextile("12")
        compose.waitForToast("Request sent")
        compose.waitForText("1 textiles · 0 components · 0 threads · 0 band fabrics", substring = true)
    }

    @Test
    fun aRequestOverTheStockIsRefusedWithItsShortage() = launch(LbMaterialMode.Mine) {
        compose.waitForText("No requests.", substring = true)
        // Asking for 200 m against 120 m in stock is refused, and the form stays open with Add
        // textile still shown.
        addTextile("200")
        compose.waitForToast("Not enough stock of Cotton jersey.")
        compose.onNodeWithText("Add textile").assertExists()
    }

    /**
     * Opens the new-request form, picks the seeded textile, types the amount and taps the button
     * labelled 신청하기.
     */
    private fun addTextile(amount: String) {
        compose.onNodeWithContentDescription("New request").performClick()
        compose.waitForText("Add textile", substring = true)
        compose.onNodeWithText("Add textile").performClick()
        compose.onNodeWithText("Pick a textile").performClick()
        compose.onNodeWithText("LT-001 · Cotton jersey (120 m in stock)").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(amount)
        compose.onNodeWithText("신청하기").performClick()
    }

    /**
     * Opens the seeded request by its requester's name and waits for its detail, which is marked
     * by Cancel request.
     */
    private fun openMings() {
        compose.waitForText("Ming", substring = true)
        compose.onNodeWithText("Ming").performClick()
        compose.waitForText("Cancel request", substring = true)
    }

    /**
     * The mode reaches the activity through newIntent, and each call starts a new activity in that
     * mode.
     */
    private fun launch(mode: LbMaterialMode, block: () -> Unit) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ActivityScenario.launch<LbMaterialActivity>(LbMaterialActivity.newIntent(context, mode)).use { block() }
    }
}
