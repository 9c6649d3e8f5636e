/*
 * Tests the screen a supervisor reaches by scanning an item. ScanResultScreen lists the item's
 * tasks, lets unassigned ones be selected and claimed, and calls onBack once a claim succeeds. The
 * screen is hosted in a bare ComponentActivity, and its onBack sets the closed flag, so the tests
 * can tell a finished claim from one that stayed open. A conflict is staged by assigning a
 * selected task directly on the server. The last test starts PortraitCaptureActivity for a result
 * and checks its cancel button.
 */
package com.example.dpp_lite_mobile.ui.scan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A scanned item and its unassigned tasks claimed (the supervisor dashboard's ScanResult screen). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanResultTest {
    /**
     * Order 0 wraps the Compose rule, so the server spans every launched activity.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Set only by onBack; JUnit builds a new test instance per method, so each test starts with
     * false.
     */
    private var closed = false

    /**
     * also returns the scenario itself, so the caller's use closes the host activity.
     */
    private fun open(uuid: String, selfUserId: String) = ActivityScenario.launch(ComponentActivity::class.java).also {
        it.onActivity { a -> a.setContent { ScanResultScreen(qrUuid = uuid, selfUserId = selfUserId, onBack = { closed = true }) } }
    }

    @Test
    fun unassignedTasksAreClaimed() {
        // userId on the sign-in result is nullable; the tests need it, so !! fails at once if it
        // is absent.
        val me = factory.signInWorker(SUPERVISOR, PASSWORD).userId!!
        val item = factory.server.workJobs.jobOf("fj1").items[1]
        open(item.qrUuid, me).use {
            compose.waitForText("Cutting")
            compose.onNodeWithText("Cutting").performClick()
            compose.onNodeWithText("Sewing").performClick()
            // The button counts the selection: two tapped tasks give Claim (2).
            compose.onNodeWithText("Claim (2)").performClick()
            compose.waitForToast("Tasks claimed.")
            compose.waitUntil(20_000) { closed }
        }
        // The two claimed tasks now belong to the supervisor and the other two of the item's four
        // stay unassigned.
        assertEquals(listOf(me, me, null, null), item.tasks.map { it.assignedTo?.id })
    }

    @Test
    fun taskTakenMeanwhileIsAConflict() {
        val me = factory.signInWorker(SUPERVISOR, PASSWORD).userId!!
        val item = factory.server.workJobs.jobOf("fj1").items[1]
        open(item.qrUuid, me).use {
            compose.waitForText("Cutting")
            compose.onNodeWithText("Cutting").performClick()
            // Assigning the selected first task to account u7 on the server makes the pending
            // claim stale.
            item.tasks[0].assignedTo = factory.server.workJobs.account("u7")
            compose.onNodeWithText("Claim (1)").performClick()
            compose.waitForToast("Some tasks were taken meanwhile. The list was refreshed.")
            // The refreshed list names the worker who now holds the task.
            compose.waitForText("Lah is working on it")
        }
        // After a conflict the screen stays open, so onBack was never called.
        assertEquals(false, closed)
    }

    @Test
    fun scannerCancelButtonEndsTheScan() {
        // The intent is built by hand with only the cancel label extra.
        val intent = Intent(ApplicationProvider.getApplicationContext(), PortraitCaptureActivity::class.java)
            .putExtra(PortraitCaptureActivity.EXTRA_CANCEL_LABEL, "Cancel scan")
        ActivityScenario.launchActivityForResult<PortraitCaptureActivity>(intent).use { scenario ->
            scenario.onActivity {
                // The guide text stays GONE in this launch; the button shows the label from the
                // extra, and clicking it finishes the activity.
                assertEquals(View.GONE, it.findViewById<View>(R.id.scan_guide_text)!!.visibility)
                it.findViewById<Button>(R.id.scan_cancel_button)!!.apply { assertEquals("Cancel scan", text) }.performClick()
            }
            // scenario.result blocks until the activity has finished, so it reads the code set by
            // the cancel click.
            assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
        }
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val SUPERVISOR = "2055000003"
    }
}
