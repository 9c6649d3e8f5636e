/*
 * Covers the settings screens, one job per test: language and font size in AppSettingsActivity,
 * the API call log in ApiLogActivity, and password change and profile photo in
 * AccountSettingsActivity. Each test launches its activity itself and drives it through the
 * Compose rule, with FactoryServerRule's server answering calls. Results are checked where they
 * land as well as on screen. LocaleHelper and FontScaleManager are read for the preferences, and
 * the clipboard for Copy. ApiLogStore shows what was fetched, and UserSessionStore or a fresh
 * sign-in shows the account changes.
 */
package com.example.dpp_lite_mobile.ui.settings

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.ApiLogStore
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForToast
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The settings jobs, each from its activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    /**
     * Order 0 wraps the Compose rule, so the server spans every activity the tests launch.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The application context, used for the photo file, the clipboard, reloading the font scale
     * and reading the session.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun languageIsChosen() {
        ActivityScenario.launch(AppSettingsActivity::class.java).use {
            // The language entry is matched by its own script followed by the English name in
            // brackets.
            compose.onNodeWithText("ລາວ (Lao)").performClick()
            compose.waitForIdle()
            // AppCompat reads the per-app locale through a live activity.
            assertEquals(LocaleHelper.LANG_LO, LocaleHelper.currentLanguageTag())
        }
    }

    @Test
    fun fontSizeIsChosenAndKept() {
        ActivityScenario.launch(AppSettingsActivity::class.java).use {
            compose.onNodeWithText("Large").performClick()
        }
        // Calling init again after the activity has closed checks that the Large choice survives a
        // reload, not only the live screen.
        FontScaleManager.init(context)
        // Large maps to a scale of 1.15.
        assertEquals(1.15f, FontScaleManager.scale)
    }

    @Test
    fun apiLogShowsACallsRequestAndResponseAndIsCleared() {
        // ApiLogStore is shared across tests, so clearing it first keeps earlier calls out of the
        // list.
        ApiLogStore.clear()
        factory.signInWorker(WORKER, PASSWORD)
        ActivityScenario.launch(AppSettingsActivity::class.java).use { scenario ->
            compose.onNodeWithText("API log").performScrollTo().performClick()
            // Tapping the entry only records an intent in Robolectric, so the test launches
            // ApiLogActivity itself next.
            scenario.onActivity { assertEquals(ApiLogActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        }
        ActivityScenario.launch(ApiLogActivity::class.java).use {
            // Calls are listed by full URL; the sign-in above produced this login call on the port
            // the server listens on.
            compose.onNodeWithText("http://127.0.0.1:${factory.server.port}/api/mobile/auth/login").performClick()
            compose.onNodeWithText("Call details").assertExists()
            // The details show the request body as the raw JSON sent.
            compose.onNodeWithText("""{"phoneNumber":"$WORKER","password":"$PASSWORD"}""").assertExists()
            compose.onNodeWithText("Copy").performClick()
            // Copy puts the call on the clipboard as text holding the method and URL.
            val clip = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
            assertTrue(clip.contains("POST http://127.0.0.1:${factory.server.port}/api/mobile/auth/login"))
            // OK closes the details dialog before the log is cleared.
            compose.onNodeWithText("OK").performClick()

            // Clear log is an icon, so it is found by its content description.
            compose.onNodeWithContentDescription("Clear log").performClick()
            compose.onNodeWithText("No calls to the server yet").assertExists()
        }
    }

    @Test
    fun passwordChangeNeedsTheRightCurrentPassword() {
        factory.signInWorker(WORKER, PASSWORD)
        ActivityScenario.launch(AccountSettingsActivity::class.java).use {
            // The mismatch message shows even with a wrong current password, so the confirmation
            // is checked first.
            field("Current password").performTextInput("wrong-pass")
            field("New password").performTextInput("new-pass1")
            field("Confirm new password").performTextInput("new-pass2")
            compose.onNodeWithText("Change password").performClick()
            compose.onNodeWithText("The new passwords don't match").assertExists()
        }
        ActivityScenario.launch(AccountSettingsActivity::class.java).use {
            field("Current password").performTextInput("wrong-pass")
            field("New password").performTextInput("new-pass1")
            field("Confirm new password").performTextInput("new-pass1")
            compose.onNodeWithText("Change password").performClick()
            // This error comes back from the server, so it is polled for rather than asserted at
            // once.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("The current password is wrong")).fetchSemanticsNodes().isNotEmpty() }
        }
        ActivityScenario.launch(AccountSettingsActivity::class.java).use {
            field("Current password").performTextInput(PASSWORD)
            field("New password").performTextInput("new-pass1")
            field("Confirm new password").performTextInput("new-pass1")
            compose.onNodeWithText("Change password").performClick()
            compose.waitForToast("Password changed")
        }
        // Signing in with the new password is the final check that the server stored the change.
        factory.signInWorker(WORKER, "new-pass1")
    }

    @Test
    fun profilePhotoIsPickedCroppedUploadedShownAndRemoved() {
        factory.signInWorker(WORKER, PASSWORD)
        // A 300 by 200 JPEG written to the cache directory serves as the picked photo.
        val photo = File(context.cacheDir, "photo.jpg").apply {
            outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        ActivityScenario.launch(AccountSettingsActivity::class.java).use { scenario ->
            compose.onNodeWithText("Change photo").performClick()
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                // The picker is a GET_CONTENT request; receiveResult answers it with the file's
                // URI as the user's choice.
                assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            }
            // A crop step comes before the upload, and Use accepts it.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Crop photo")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Use").performClick()
            compose.waitForToast("Profile photo updated")

            // After the upload, the stored session holds the image's id.
            val id = UserSessionStore.get(context)!!.profileImageId
            assertNotNull(id)
            // The avatar shows the stored photo, fetched through files/{id}.
            compose.waitUntil(20_000) { ApiLogStore.flow.value.any { it.url.endsWith("/files/$id") && it.statusCode == 200 } }

            compose.onNodeWithText("Remove photo").performClick()
            // Once the photo is removed, its Remove photo button disappears.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Remove photo")).fetchSemanticsNodes().isEmpty() }
        }
        // A fresh sign-in reports no image id, so the removal reached the server.
        assertNull(factory.signInWorker(WORKER, PASSWORD).profileImageId)
    }

    /**
     * Fields are matched by label plus an editable action, so plain text with the same words
     * elsewhere is skipped.
     */
    private fun field(label: String) = compose.onNode(hasText(label) and hasSetTextAction())

    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
    }
}
