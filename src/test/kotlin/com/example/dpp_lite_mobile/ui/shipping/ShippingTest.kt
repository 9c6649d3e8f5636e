/*
 * Tests ShippingActivity, where a supervisor confirms items waiting to ship to shops, and
 * ShippingViewModel behind it. Besides the UI, the tests call ApiClient.mobileApi directly with
 * the signed-in session. These calls read what the server lists and confirm a shipment as another
 * phone would. One test filters by shop, another picks a shop before the first load ends. A third
 * confirms a selection gone stale, and the last turns away an account without shipping rights.
 */
package com.example.dpp_lite_mobile.ui.shipping

import android.app.Activity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ConfirmShipmentsRequest
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitFor
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Shipping from its activity against the stand-in: V001 confirms what shops wait for. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ShippingTest {
    /**
     * Order 0 wraps the Compose rule, so the server spans every activity the tests launch.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun pendingShipmentsAreFilteredByShop() {
        // The account the other tests use as supervisor, allowed to confirm shipments.
        factory.signInWorker("2055000003", "pass1234")
        ActivityScenario.launch(ShippingActivity::class.java).use {
            compose.waitForText("Vientiane Central")
            compose.onNodeWithText("All shops").performClick()
            // The menu's entry, once the shop list is in: the rows name the shop too.
            val entry = hasText("Luang Prabang Market") and hasAnyAncestor(isPopup())
            // waitFor holds until the shop list has loaded into the open menu.
            compose.waitFor(entry)
            compose.onNode(entry).performClick()
            // The filter is in force once no row for the first shop remains.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Vientiane Central")).fetchSemanticsNodes().isEmpty() }
            // Its two items and the shop field's value.
            assertEquals(3, compose.onAllNodesWithText("Luang Prabang Market").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun aShopPickedWhileTheListLoadsIsTheOneListed() {
        factory.signInWorker("2055000003", "pass1234")
        // The shop's id is looked up through the API by its name.
        val shop = runBlocking { ApiClient.mobileApi.getFgbShops().shops }.first { it.name == "Luang Prabang Market" }
        val vm = ShippingViewModel()
        // The filter is set right after load is started, so the test checks that the filtered list
        // wins over the unfiltered one.
        vm.load()
        vm.setShopFilter(shop.id)
        // Each poll idles Robolectric's main looper so queued work runs; the wait ends when a load
        // has finished and none is in flight.
        compose.waitUntil(20_000) { ShadowLooper.idleMainLooper(); vm.state.value.loaded && !vm.state.value.loading }
        val listed = runBlocking { ApiClient.mobileApi.getPendingShipments(shop.id).items }
        // Same ids, in the same order, as the server lists for that shop.
        assertEquals(listed.map { it.id }, vm.state.value.items.map { it.id })
    }

    @Test
    fun selectedShipmentsAreConfirmedAndAStaleOneIsReported() {
        factory.signInWorker("2055000003", "pass1234")
        ActivityScenario.launch(ShippingActivity::class.java).use {
            compose.waitForText("Vientiane Central")
            // Tapping a row selects it.
            compose.onNodeWithText("Vientiane Central").performClick()
            compose.onNodeWithText("1 selected").assertExists()
            // Another phone ships it first.
            val id = runBlocking { ApiClient.mobileApi.getPendingShipments().items.first().id }
            runBlocking { ApiClient.mobileApi.confirmShipments(ConfirmShipmentsRequest(listOf(id))) }
            compose.onNodeWithText("Confirm shipment").performClick()
            // The refused confirmation is reported as a toast and the list is reloaded.
            compose.waitForToast("Some items were already shipped or removed; the list was refreshed")

            // The refreshed list no longer holds the item shipped elsewhere.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Vientiane Central")).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("Select all")
            // Select all takes the items that remain after the refresh.
            compose.onNodeWithText("Select all").performClick()
            compose.onNodeWithText("Confirm shipment").performClick()
            // Both remaining items are confirmed in one request.
            compose.waitForToast("2 confirmed")
            // With nothing left to ship, the empty message shows.
            compose.waitForText("Nothing waiting to ship")
        }
    }

    @Test
    fun aWorkerIsTurnedAway() {
        // A plain worker account, without shipping rights.
        factory.signInWorker("2055000001", "pass1234")
        // Launched for a result so the result code can be read after the activity finishes itself.
        ActivityScenario.launchActivityForResult(ShippingActivity::class.java).use { scenario ->
            compose.waitForToast("You can't confirm shipments")
            // Returns once the activity has finished.
            assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
        }
    }
}
