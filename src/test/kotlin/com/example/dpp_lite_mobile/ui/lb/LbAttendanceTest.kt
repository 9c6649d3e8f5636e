package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.LbPauseRequest
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A9 attendance history and LB34 admin attendance, from their activities against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LbAttendanceTest {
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

    @Test
    fun historyShowsThisMonthsSessionWithItsPause() {
        factory.signInLb("2055000012", "pass1234")
        runBlocking {
            ApiClient.mobileApi.lbClockIn()
            ApiClient.mobileApi.lbPauseAttendance(LbPauseRequest("Fabric run"))
        }
        ActivityScenario.launch(LbAttendanceHistoryActivity::class.java).use {
            waitFor("Fabric run")
        }
    }

    @Test
    fun anAdminForcesAClockInAndAnOpenSessionIsClosedFirst() {
        factory.signInLb("2055000011", "pass1234")
        ActivityScenario.launch(LbAdminAttendanceActivity::class.java).use {
            waitFor("No attendance in this range")
            forceMing()
            waitFor("In progress")
            toast("Clocked in")
            forceMing()
            toast("Clocked in; the open session was closed")
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("Ming")).fetchSemanticsNodes().size == 2 }
        }
    }

    private fun forceMing() {
        compose.onNodeWithContentDescription("More").performClick()
        waitFor("Pick an account")
        compose.onNodeWithText("Pick an account").performClick()
        waitFor("00102 · Ming")
        compose.onNodeWithText("00102 · Ming").performClick()
        compose.onNode(hasText("Confirm") and isEnabled()).performClick()
    }

    private fun toast(text: String) = compose.waitUntil(20_000) {
        ShadowLooper.idleMainLooper()
        ShadowToast.getTextOfLatestToast() == text
    }

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }
}
