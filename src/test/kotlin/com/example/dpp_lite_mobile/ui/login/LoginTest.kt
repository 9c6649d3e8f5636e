/*
 * Walks MainActivity's sign-in flow under Robolectric against the server from FactoryServerRule.
 * The flow runs through the server address, the phone and password steps, the privacy notice,
 * setting a first password, the language picker and the end of a session. Tests launch
 * MainActivity through launch and type through the field helpers. They then check the screen, the
 * stores that hold the token, the user session and the line-board session, and the server's
 * account records. Some tests switch the server to line-board mode before launching; in that mode
 * the session's state is read from LbSessionStore instead of UserSessionStore.
 */
package com.example.dpp_lite_mobile.ui.login

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.MainActivity
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbMobilePermissions
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.ServerAddressStore
import com.example.dpp_lite_mobile.data.SessionWatcher
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.LoginRequest
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.ui.settings.LocaleHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Sign-in, the privacy notice, the first password and the session's end, from MainActivity's launch. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Order 0 makes the server rule outer, so the server runs before the compose rule starts and
     * until after it ends.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun launch(block: () -> Unit) = ActivityScenario.launch(MainActivity::class.java).use { block() }

    /**
     * hasText also matches a field's label and hint text, so a field can be found by its label,
     * its hint or what it holds.
     */
    private fun field(text: String) = compose.onNode(hasSetTextAction() and hasText(text, substring = true))

    /**
     * Scrolls first so that a button below the visible area can take the click.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun enterPhone(phone: String) {
        compose.waitForText("Enter your phone number")
        field("Enter your phone number").performTextInput(phone)
        click("Continue")
    }

    private fun signIn(phone: String, password: String) {
        enterPhone(phone)
        compose.waitForText("Enter your password")
        field("Enter your password").performTextInput(password)
        click("Sign in")
    }

    private fun acceptNotice() {
        compose.waitForText(AGREE)
        // Continue stays disabled until the agreement is ticked.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        click(AGREE)
        click("Continue")
    }

    private fun setPassword(password: String, confirm: String) {
        // Index 0 is the new password and index 1 the confirmation; clearing first lets each retry
        // replace the earlier attempt.
        compose.onAllNodes(hasSetTextAction())[0].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(password)
        compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(confirm)
        click("Set password")
    }

    /**
     * first throws if no seeded account has this phone.
     */
    private fun account(phone: String) = factory.server.accounts.first { it.phone == phone }

    @Test
    fun aCustomServerAddressIsCheckedAndUsed() = launch {
        compose.waitForText("Use a custom server")
        // Clears the prefilled address; the empty field is then found by its hint text.
        field("127.0.0.1").performTextClearance()
        field("e.g.").performTextInput("10.0.0.1")
        enterPhone(WORKER)
        // The address is checked when Continue is pressed, and this one is refused.
        compose.waitForText("The server address is not valid.")
        field("10.0.0.1").performTextClearance()
        // The address with the test server's port is accepted and stored; ServerAddressStore is
        // read back to confirm the port.
        field("e.g.").performTextInput("127.0.0.1:${factory.server.port}")
        click("Continue")
        compose.waitForText("Enter your password")
        assertEquals(factory.server.port, ServerAddressStore.get(context)?.port)
    }

    @Test
    fun anUnknownPhoneIsNotFoundAndAnEmptyOneDoesNothing() = launch {
        compose.waitForText("Continue")
        // With no phone typed, Continue is disabled, so nothing can be sent.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        enterPhone("2055999999")
        compose.waitForText("No account was found for this phone number.")
    }

    @Test
    fun aWrongPasswordIsRefusedThenTheNoticeIsAcceptedAndTheHomeShown() = launch {
        signIn(SHOP_WORKER, "wrong-password")
        compose.waitForText("Wrong phone number or password.")
        // Index 1 is the password field; the phone field is still on screen at index 0.
        compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(PASSWORD)
        click("Sign in")
        compose.waitForText("Privacy notice")
        compose.waitForText("Riverside Garments")
        acceptNotice()
        compose.waitForText("Retail QC")
        // Accepting stores the acceptance time on the server account and the user's code in
        // UserSessionStore.
        assertNotNull(account(SHOP_WORKER).privacyAcceptedAt)
        assertEquals("S001", UserSessionStore.get(context)?.userCode)
    }

    @Test
    fun decliningTheNoticeSignsOut() = launch {
        signIn(SHOP_WORKER, PASSWORD)
        compose.waitForText(AGREE)
        click("Back to sign-in")
        compose.waitForText("Enter your phone number")
        // Leaving the notice drops the token and leaves the notice unaccepted on the server.
        assertNull(AuthTokenStore.get(context))
        assertNull(account(SHOP_WORKER).privacyAcceptedAt)
    }

    @Test
    fun anAccountWithoutPasswordAcceptsTheNoticeThenSetsAPassword() = launch {
        // This account has no password, so the notice follows the phone step directly, with no
        // password step.
        enterPhone(NO_PASSWORD_WORKER)
        acceptNotice()
        compose.waitForText("Set your password")
        // Five characters fall short of the eight-character minimum.
        setPassword("short", "short")
        compose.waitForText("The password must have at least 8 characters.")
        // Valid passwords that differ by one character fail the match check.
        setPassword("newpass12", "newpass13")
        compose.waitForText("The passwords do not match.")
        setPassword("newpass12", "newpass12")
        compose.waitForText("Clock in to start work")
        // The server account now holds the new password, and the session records that one is set.
        assertEquals("newpass12", account(NO_PASSWORD_WORKER).password)
        assertEquals(true, UserSessionStore.get(context)?.passwordSet)
    }

    @Test
    fun theLanguageIsChosenOnTheLoginScreen() = launch {
        compose.waitForText("English")
        compose.onNodeWithText("English").performClick()
        compose.onNodeWithText("ລາວ (Lao)").performClick()
        // waitForIdle lets the locale change settle before the tag is read.
        compose.waitForIdle()
        assertEquals("lo", LocaleHelper.currentLanguageTag())
    }

    @Test
    fun lineBoardNoticeComesBeforeThePasswordAndThePasswordBeforeTheHome() {
        factory.server.mode = FACTORY_MODE_LB
        // Clearing the password sends this line-board account down the first-password path.
        account(LB_WORKER).password = null
        launch {
            enterPhone(LB_WORKER)
            acceptNotice()
            compose.waitForText("Set your password")
            setPassword("newpass12", "newpass12")
            compose.waitForText("Clock in to start work")
            assertEquals(true, LbSessionStore.get(context)?.passwordSet)
        }
    }

    @Test
    fun theLineBoardNoticeStaysWhenTheScreenIsRecreated() {
        factory.server.mode = FACTORY_MODE_LB
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            signIn(LB_WORKER, PASSWORD)
            compose.waitForText(AGREE)
            // recreate rebuilds the activity; the notice must still be shown afterwards, so the
            // pending step outlives the rebuild.
            scenario.recreate()
            compose.waitForText(AGREE)
        }
    }

    @Test
    fun theSessionIsRevalidatedOnStart() {
        factory.server.mode = FACTORY_MODE_LB
        factory.signInLb(LB_WORKER, PASSWORD)
        // An empty permission set is stored so the launch has to fetch fresh permissions from the
        // server.
        LbSessionStore.savePermissions(context, LbMobilePermissions.of(emptyList()))
        launch {
            compose.waitUntil(20_000) {
                // Runs pending main-looper work on each poll so the revalidation started at launch
                // can finish.
                ShadowLooper.idleMainLooper()
                LbSessionStore.get(context)?.permissions?.allows("work_qc") == true
            }
            // The refreshed set allows work_qc but not accounts.
            assertTrue(LbSessionStore.get(context)?.permissions?.allows("accounts") == false)
        }
    }

    @Test
    fun theSessionEndsWhenSignedInElsewhereOrExpired() {
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        launch {
            compose.waitForText("Retail QC")
            // A second login for the same account, made outside the app, is expected to end the
            // app's session on its next check.
            runBlocking { ApiClient.mobileApi.login(LoginRequest(SHOP_WORKER, PASSWORD)) }
            // Runs the session check at once.
            SessionWatcher.check(context)
            compose.waitForText("Enter your phone number")
            // The toast names the reason: a sign-in on another device.
            assertEquals(SIGNED_IN_ELSEWHERE, ShadowToast.getTextOfLatestToast())
            assertNull(AuthTokenStore.get(context))
            assertNull(UserSessionStore.get(context))
        }
        // Signs in again so the stores hold a session, then replaces the token with one the server
        // refuses as expired.
        factory.signInWorker(SHOP_WORKER, PASSWORD)
        AuthTokenStore.save(context, "expired-token")
        launch {
            SessionWatcher.check(context)
            compose.waitForText("Enter your phone number")
            assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast())
        }
    }

    /**
     * Phone numbers of accounts seeded on the server; account looks them up by phone.
     */
    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val SHOP_WORKER = "2055000002"
        const val NO_PASSWORD_WORKER = "2055000007"
        const val LB_WORKER = "2055000012"
        const val AGREE = "I have read and agree to the privacy policy"
        const val SIGNED_IN_ELSEWHERE = "You were signed out because your account signed in on another device."
    }
}
