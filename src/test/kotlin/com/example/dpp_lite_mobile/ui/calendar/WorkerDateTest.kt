/*
 * Opens WorkerDateActivity for the signed-in worker and a date three days back. It waits for the
 * day's jobs to load, then checks that one job text shows and another does not.
 */
package com.example.dpp_lite_mobile.ui.calendar

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A day's jobs from WorkerDateActivity, started with its extras, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorkerDateTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()


    @Test
    fun aDaysJobsAreShown() {
        val user = factory.signInWorker("2055000001", "pass1234")
        // Computed in the Asia/Vientiane zone, not the device's default zone.
        val threeDaysAgo = LocalDate.now(ZoneId.of("Asia/Vientiane")).minusDays(3)
        ActivityScenario.launch<WorkerDateActivity>(WorkerDateActivity.newIntent(context, threeDaysAgo, user.userId!!)).use {
            // Jobs load asynchronously; idling the main looper on each poll lets the results post,
            // for up to 20 s.
            compose.waitUntil(20_000) {
                ShadowLooper.idleMainLooper()
                compose.onAllNodes(hasText("Polo shirt", substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
            // "Work trousers" must not be listed for this date.
            compose.onNodeWithText("Work trousers", substring = true).assertDoesNotExist()
        }
    }
}
