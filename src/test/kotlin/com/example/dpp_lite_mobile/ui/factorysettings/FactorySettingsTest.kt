/*
 * Drives FactorySettingsActivity through ActivityScenario against the server rule. Each change is
 * checked both on screen and in factory.server.factory, the server's stored settings. The seeded
 * factory starts at 2 of 8 settings configured, each accepted save raises the counter, and
 * relaunching shows what the server now holds. Text fields are saved through a Save button and
 * choices on a single tap. A worker account is refused with a toast, and the server is left
 * unchanged.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitFor
import com.example.dpp_lite_mobile.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The factory settings jobs, from the activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FactorySettingsTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each read reaches the server's current settings.
     */
    private val settings get() = factory.server.factory

    @Test
    fun settingsShowWhatIsSetAndWhatIsStillToSet() {
        factory.signInWorker(ADMIN, PASSWORD)
        launch {
            compose.waitForText("2 of 8 settings configured", substring = true)
            compose.onNodeWithText(
                "Still to set: Facility number, Worker type, Payment basis, Weekly working hours, " +
                    "Age confirmation, Employment contract",
            ).assertExists()
            compose.onNode(hasText("Laos (LA)", substring = true)).assertExists()
        }
    }

    @Test
    fun factoryNameAndFacilityNumberAreSavedAndShownAgain() {
        factory.signInWorker(ADMIN, PASSWORD)
        launch {
            compose.waitForText("2 of 8 settings configured", substring = true)
            // Padded with spaces; the server must store the name trimmed.
            compose.onNode(hasSetTextAction() and hasText("Riverside Garments")).performTextReplacement("  Riverside Garments 2 ")
            save()
            // The fields take text again once the reply is in.
            compose.waitFor(hasSetTextAction() and hasText("Riverside Garments 2", substring = true))
            assertEquals("Riverside Garments 2", settings.factoryName)
            // The second editable field, empty until now, takes the facility number; saving it
            // raises the count to 3.
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("FAC-0042")
            save()
            compose.waitForText("3 of 8 settings configured", substring = true)
        }
        assertEquals("FAC-0042", settings.facilityNumber)
        // A fresh launch must reload both saved values from the server.
        launch {
            compose.waitForText("3 of 8 settings configured", substring = true)
            compose.onNode(hasSetTextAction() and hasText("Riverside Garments 2")).assertExists()
            compose.onNode(hasSetTextAction() and hasText("FAC-0042")).assertExists()
        }
    }

    @Test
    fun countryIsPickedFromTheSearchableList() {
        factory.signInWorker(ADMIN, PASSWORD)
        launch {
            // Waits for the country row, then taps it to open the searchable dialog.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Laos (LA)", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasText("Laos (LA)", substring = true)).performScrollTo().performClick()
            // The search box is the editable node inside the dialog.
            compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("thai")
            compose.onNodeWithText("Thailand (TH)").performClick()
            // Polls the server until the pick is stored as code TH.
            compose.waitUntil(20_000) { settings.countryCode == "TH" }
            compose.onNode(hasText("Thailand (TH)", substring = true)).assertExists()
        }
    }

    @Test
    fun choicesAreSavedOneAtATimeAndShownAgain() {
        factory.signInWorker(ADMIN, PASSWORD)
        launch {
            compose.waitForText("2 of 8 settings configured", substring = true)
            // Each tap saves at once: i = 0 gives 3 of 8, and the fifth choice gives 7 of 8.
            listOf("Contracted", "Hourly", "41 to 48 hours", "18 and over only", "Yes, formal").forEachIndexed { i, choice ->
                compose.onNodeWithText(choice).performScrollTo().performClick()
                compose.waitForText("${3 + i} of 8 settings configured", substring = true)
            }
        }
        with(settings) {
            // The labels shown on screen are stored as these codes.
            assertEquals(
                listOf("contracted", "hourly", "BTW_41_48HRS", "18PLUS_ONLY", "YES_FORMAL"),
                listOf(workerType, paymentBasis, weeklyWorkingHours, ageConfirmation, employmentContract),
            )
        }
        // After relaunch, the still-to-set text starts with the facility number.
        launch { compose.waitForText("Still to set: Facility number", substring = true) }
    }

    @Test
    fun aWorkerMayNotChangeTheSettings() {
        factory.signInWorker(WORKER, PASSWORD)
        launch {
            compose.waitForText("2 of 8 settings configured", substring = true)
            compose.onNodeWithText("Contracted").performScrollTo().performClick()
            // Idles the main looper on each poll so that the refusal toast gets shown.
            compose.waitUntil(20_000) {
                ShadowLooper.idleMainLooper()
                ShadowToast.getTextOfLatestToast() == "You aren't allowed to do this"
            }
            // The counter is unchanged after the refusal.
            compose.onNodeWithText("2 of 8 settings configured").assertExists()
        }
        assertNull(settings.workerType)
    }

    /**
     * use closes the activity once block returns, so each launch starts fresh from the server.
     */
    private fun launch(block: () -> Unit) = ActivityScenario.launch(FactorySettingsActivity::class.java).use { block() }

    /**
     * Takes the first enabled Save button and scrolls it into view; disabled ones are skipped.
     */
    private fun save() = compose.onAllNodes(hasText("Save") and isEnabled()).onFirst().performScrollTo().performClick()

    private companion object {
        const val PASSWORD = "pass1234"
        const val ADMIN = "2055000004"
        const val WORKER = "2055000001"
    }
}
