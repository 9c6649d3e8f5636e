/*
 * Exercises BatchSettingActivity, which edits a line-batch factory's processes and their lines,
 * and checks each change on the server that FactoryServerRule holds. Every test signs in and
 * switches the server to FACTORY_MODE_LB in @Before; one test then overrides that mode to see the
 * screen refuse changes. The tests click by visible text and content description, then poll the
 * server's workJobs until the change lands. They also wait for buttons to become enabled again
 * before the next click, because a button stays disabled while a change is in flight.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Batch settings (processes and their lines of a line-batch factory) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BatchSettingTest {
    /**
     * Outer rule, so the server exists before the compose rule and the activity.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Re-read on every access, so polls see the server's latest processes.
     */
    private val work get() = factory.server.workJobs

    @Before
    fun signIn() {
        // Mode is set after signing in and before any test launches the activity, so the screen
        // loads in line-batch mode.
        factory.signInWorker("2055000004", "pass1234")
        factory.server.mode = FACTORY_MODE_LB
    }

    @Test
    fun processesAreCreatedReorderedAndDeleted() {
        ActivityScenario.launch(BatchSettingActivity::class.java).use {
            // Waits for a seeded process name, which shows the process list has loaded.
            compose.waitFor(hasText("Sewing / assembly"))
            // The icon with this description opens the add dialog; the text button with the same
            // words confirms it after Pressing is chosen.
            compose.onNodeWithContentDescription("Add process").performClick()
            compose.onNodeWithText("Pressing").performClick()
            compose.onNodeWithText("Add process").performClick()
            // Three seeded processes plus the new one make four; waitUntil polls the server for up
            // to 20 seconds.
            compose.waitUntil(20_000) { work.processes.size == 4 }
            // Sorted by sortOrder, the new process "pressing" comes after the three seeded ones.
            assertEquals(listOf("cutting", "sewing_assembly", "packaging", "pressing"), work.processes.sortedBy { it.sortOrder }.map { it.taskType })

            // The first process's down arrow, then the delete of the one now first.
            compose.waitFor(hasContentDescription("down") and isEnabled())
            // Index 0 is the first process in the list, cutting.
            compose.onAllNodesWithContentDescription("down")[0].performClick()
            // Moving cutting down gives it sortOrder 1, one place lower, so sewing_assembly now
            // sits first.
            compose.waitUntil(20_000) { work.processes.first { it.taskType == "cutting" }.sortOrder == 1 }
            compose.waitFor(hasContentDescription("Delete process") and isEnabled())
            // With sewing_assembly first, the first delete button removes it after the OK
            // confirmation.
            compose.onAllNodesWithContentDescription("Delete process")[0].performClick()
            compose.onNodeWithText("OK").performClick()
            compose.waitUntil(20_000) { work.processes.none { it.taskType == "sewing_assembly" } }
        }
    }

    @Test
    fun linesAreAddedRenamedAndTheirIdentifiersKeptUnique() {
        ActivityScenario.launch(BatchSettingActivity::class.java).use {
            // The seeded cutting line shows as identifier, " · ", then name.
            compose.waitFor(hasText("CUT-1 · Cutting line 1"))
            // Index 0 is the Add line button of the first process, so the new line joins the
            // cutting lines.
            compose.onAllNodesWithText("Add line")[0].performClick()
            compose.onNodeWithText("Line identifier").performTextInput("CUT-2")
            compose.onNodeWithText("Line name").performTextInput("Cutting line 2")
            compose.onNodeWithText("OK").performClick()
            compose.waitFor(hasText("CUT-2 · Cutting line 2"))

            // Index 1 is the second line listed, the CUT-2 line just added.
            compose.onAllNodesWithContentDescription("Edit line")[1].performClick()
            // SEW-1 is an identifier already in use by a line shown on this screen, so saving must
            // be rejected with the message awaited below.
            compose.onNodeWithText("CUT-2").performTextReplacement("SEW-1")
            compose.onNodeWithText("OK").performClick()
            compose.waitFor(hasText("That identifier is already used"))
        }
    }

    @Test
    fun aWorkerSideFactoryHasNoBatchSettingsToChange() {
        // Overrides the line-batch mode from @Before with the worker-side mode before the activity
        // loads.
        factory.server.mode = "finished_garment_batch"
        ActivityScenario.launch(BatchSettingActivity::class.java).use {
            compose.waitFor(hasText("Sewing / assembly"))
            compose.onNodeWithContentDescription("Add process").performClick()
            compose.onNodeWithText("Add process").performClick()
            // The dialog opens as in line-batch mode, but the server refuses the add and the
            // screen shows this message.
            compose.waitFor(hasText("Not available in this factory's operation mode"))
        }
    }
}
