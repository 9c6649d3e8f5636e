/*
 * Drives WorkflowActivity, the worker's piece workflow, across its tabs against the server held by
 * FactoryServerRule. launch signs in one of the companion's accounts and opens a tab by its label.
 * Each test then acts through buttons, waits for a toast or a screen message, and checks piece and
 * task states in the server's workJobs. Along the way they cover starting pieces up to the ordered
 * count, completing and undoing tasks, passing QC only for another worker's piece, and taking back
 * a failed piece for rework.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.network.PIECE_STATE_COMPLETED
import com.example.dpp_lite_mobile.network.PIECE_STATE_IN_PROGRESS
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.waitFor
import com.example.dpp_lite_mobile.testing.waitForToast
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The worker's piece workflow, from its activity against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkflowTest {
    /**
     * Outer rule, so the server is ready before the compose rule and the activity.
     */
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so assertions read pieces as the server holds them after each action.
     */
    private val work get() = factory.server.workJobs

    /**
     * Defaults sign in WORKER with PASSWORD. A null password signs in an account without one, and
     * a non-null tab is opened by its label right after launch.
     */
    private fun launch(phone: String = WORKER, password: String? = PASSWORD, tab: String? = null): ActivityScenario<WorkflowActivity> {
        factory.signInWorker(phone, password)
        val scenario = ActivityScenario.launch(WorkflowActivity::class.java)
        tab?.let { compose.onNodeWithText(it).performClick() }
        return scenario
    }

    /**
     * Workflow titles read "<jobId> · <alias> <size>", with single spaces and no "#", unlike the
     * work control rows.
     */
    private fun title(jobKey: String) = work.jobOf(jobKey).let { "${it.jobId} · ${it.garment.alias} ${it.garment.size}" }

    @Test
    fun todaysJobsAreListed() {
        launch().use {
            compose.waitFor(hasText(title("fj1")))
            compose.onNodeWithText(title("fj2")).assertExists()
            // fj3 is not among today's jobs, so its title is absent.
            compose.onAllNodesWithText(title("fj3")).assertCountEquals(0)
        }
    }

    @Test
    fun aPieceStartsWithTheChosenTasksUntilTheOrderIsFull() {
        launch().use {
            compose.waitFor(hasText(title("fj1")))
            // Index 0 is the Start button of the first listed job, fj1.
            compose.onAllNodesWithText("Start")[0].performClick()
            compose.waitFor(hasText("Ironing"))
            // The click on Ironing leaves it out of the started tasks, as the assertion below
            // checks.
            compose.onNodeWithText("Ironing").performClick()
            // Restricting the match to a dialog descendant picks the dialog's Start, not a row's.
            compose.onNode(hasText("Start") and hasAnyAncestor(isDialog())).performClick()
            compose.waitForToast("Piece started")
            // The newest piece on the server is the one just started.
            val started = work.pieces.last()
            // Only tasks given a worker count as started: Cutting, Sewing and Collar, in task
            // order.
            assertEquals(listOf("Cutting", "Sewing", "Collar"), started.tasks.filter { it.worker != null }.map { it.garmentTask.workName })

            // fj1 has as many pieces as it ordered now.
            compose.onAllNodesWithText("Start")[0].performClick()
            compose.waitFor(hasText("Ironing"))
            compose.onNode(hasText("Start") and hasAnyAncestor(isDialog())).performClick()
            // The second start is refused by message because fj1 has no unstarted pieces left.
            compose.waitFor(hasText("Every ordered piece has already been started"))
        }
    }

    @Test
    fun myPieceInProgressIsListedAndItsTasksCompleteToPendingQc() {
        launch(tab = "My work").use {
            compose.waitFor(hasText("Complete all"))
            compose.onNodeWithText("Sewing").assertExists()
            // Completing every task of p2 moves the piece to pendingQc and empties the My work
            // list.
            compose.onNodeWithText("Complete all").performClick()
            compose.waitForToast("Piece finished and waiting for QC")
            assertEquals("pendingQc", work.pieces.first { it.id == "p2" }.state)
            compose.waitFor(hasText("No pieces in progress"))
        }
    }

    @Test
    fun theLastActionOnAPieceIsUndone() {
        launch(tab = "My work").use {
            compose.waitFor(hasText("Complete all"))
            // Index 0 is the first Complete button, a single-task action that the Undo below
            // reverses.
            compose.onAllNodesWithText("Complete")[0].performClick()
            compose.waitForToast("Tasks completed")
            compose.onNodeWithText("Undo").performClick()
            compose.waitForToast("Last action undone")
            // Undo returns p2 to in progress, and every one of its tasks is back to inProgress.
            assertEquals(PIECE_STATE_IN_PROGRESS, work.pieces.first { it.id == "p2" }.state)
            assertEquals(setOf("inProgress"), work.pieces.first { it.id == "p2" }.tasks.map { it.state }.toSet())

            // A second Undo has nothing left to reverse, because only the last action is kept.
            compose.onNodeWithText("Undo").performClick()
            compose.waitFor(hasText("There is nothing to undo"))
        }
    }

    @Test
    fun pendingPiecesOfAJobAreCheckedOnlyByAnotherWorker() {
        launch(tab = "QC").use {
            // The QC tab lists jobs with pieces awaiting QC; opening fj1 shows its pending piece
            // made by Lah.
            compose.waitFor(hasText(work.jobOf("fj1").jobId))
            compose.onNodeWithText(work.jobOf("fj1").jobId).performClick()
            compose.waitFor(hasText("By Lah"))
            compose.onNodeWithText("Pass").performClick()
            compose.waitForToast("QC passed")
            // Passing QC moves p1 to the completed state on the server.
            assertEquals(PIECE_STATE_COMPLETED, work.pieces.first { it.id == "p1" }.state)
            compose.waitFor(hasText("No pieces waiting for QC"))
        }
    }

    @Test
    fun aWorkersOwnPendingPieceCantBeChecked() {
        // This account made fj1's pending piece, so both QC buttons are disabled and a message
        // explains why.
        launch(NO_PASSWORD_WORKER, null, tab = "QC").use {
            compose.waitFor(hasText(work.jobOf("fj1").jobId))
            compose.onNodeWithText(work.jobOf("fj1").jobId).performClick()
            compose.waitFor(hasText("You can't check a piece you made"))
            compose.onNodeWithText("Pass").assertIsNotEnabled()
            compose.onNodeWithText("Fail").assertIsNotEnabled()
        }
    }

    @Test
    fun aFailedPieceIsTakenBackForRework() {
        launch(tab = "Rework").use {
            // The rework list shows who failed the piece at QC.
            compose.waitFor(hasText("QC by Bounmy"))
            // Index 1 skips the tab also labelled Rework and clicks the first row button.
            compose.onAllNodesWithText("Rework")[1].performClick()
            compose.waitForToast("Piece taken back for rework")
            // Taking the piece back increments p3's reworkCount from 0 to 1.
            assertEquals(1, work.pieces.first { it.id == "p3" }.reworkCount)
            compose.waitFor(hasText("No pieces to rework"))
        }
    }

    /**
     * Account identifiers and password passed to launch; NO_PASSWORD_WORKER signs in with a null
     * password.
     */
    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val NO_PASSWORD_WORKER = "2055000007"
    }
}
