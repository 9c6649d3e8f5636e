/*
 * Exercises four line-board bundle screens: starting tasks, assigning them to a group member,
 * recording failed PCs in QC, and adding PCs. A bundle is named by its QR payload. The payload
 * arrives either through returnScan right after launch or through compose.scan, which also feeds
 * an unknown payload before a real one to the same screen. Each test signs in as MING or DAO and
 * ends by reading the bundle back from factory.server.lbWork through bundle1 or bundle2.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import com.example.dpp_lite_mobile.testing.returnScan
import com.example.dpp_lite_mobile.testing.scan
import com.example.dpp_lite_mobile.testing.waitForText
import com.example.dpp_lite_mobile.testing.waitForToast
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LbStartTasksRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Assign, start, QC and add PCs: a bundle scanned by its QR payload, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class LbBundleWorkTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Before
    fun lineBoard() {
        // Line-board mode is set before each test's sign-in.
        factory.server.mode = FACTORY_MODE_LB
    }

    @After
    fun signOut() = LbSessionStore.clear(ApplicationProvider.getApplicationContext())

    /**
     * These getters look the bundle up on every access, so each assertion sees the list as it is
     * at that moment; first throws if the id is missing.
     */
    private val bundle1 get() = factory.server.lbWork.bundles.first { it.bundleId == "B-001-01" }
    private val bundle2 get() = factory.server.lbWork.bundles.first { it.bundleId == "B-001-02" }

    @Test
    fun startTasksOnAScannedBundle() {
        factory.signInLb(MING, PASSWORD)
        ActivityScenario.launch(LbStartTaskActivity::class.java).use { scenario ->
            scenario.onActivity { it.returnScan("B-001-01") }
            compose.waitForText("Sew side seams")
            compose.onNodeWithText("Sew side seams").performClick()
            compose.onNodeWithText("Start").performClick()
            // The screen reports one task started.
            compose.waitForToast("1 tasks started")
        }
        val task = bundle1.tasks.first { it.garmentTask.name == "Sew side seams" }
        // The task must be held by Ming and be in progress, compared as one pair.
        assertEquals("Ming" to "in_progress", task.holder?.name to task.status)
    }

    @Test
    fun anUnknownBundleIsNotFoundAndCancellingTheScanLeaves() {
        factory.signInLb(MING, PASSWORD)
        ActivityScenario.launch(LbStartTaskActivity::class.java).use { scenario ->
            compose.scan(scenario, "NO-SUCH")
            compose.waitForToast("Bundle not found")
            compose.scan(scenario, "B-001-01")
            compose.waitForText("Sew side seams")
        }
        ActivityScenario.launch(LbStartTaskActivity::class.java).use { scenario ->
            scenario.onActivity { it.returnScan(null) }
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun assignTasksToAGroupMember() {
        factory.signInLb(DAO, PASSWORD)
        ActivityScenario.launch(LbAssignWorkerActivity::class.java).use { scenario ->
            compose.scan(scenario, "NO-SUCH")
            compose.waitForToast("Bundle not found")
            compose.scan(scenario, "B-001-01")
            compose.waitForText("Attach collar")
            compose.onNodeWithText("Attach collar").performClick()
            compose.onNodeWithText("Bartack pockets").performClick()
            // Two tasks are picked before Next leads to the member list.
            compose.onNodeWithText("Next").performClick()
            compose.waitForText("Ming")
            compose.onNodeWithText("Ming").performClick()
            compose.waitForToast("2 tasks assigned to Ming")
        }
        val held = bundle1.tasks.filter { it.holder?.name == "Ming" }.map { it.garmentTask.name }
        // Ming must hold exactly these two tasks, in bundle order.
        assertEquals(listOf("Attach collar", "Bartack pockets"), held)
    }

    @Test
    fun qcStopsAtUnassignedTasksThenRecordsFailedPcs() {
        factory.signInLb(DAO, PASSWORD)
        // Starts bundle1's first task as DAO through the API before the screen opens; the QC pass
        // below then stops at the tasks that still have no worker.
        runBlocking { ApiClient.mobileApi.lbStartBundleTasks(bundle1.id, LbStartTasksRequest(listOf(bundle1.tasks[0].id))) }
        ActivityScenario.launch(LbQcFailedActivity::class.java).use { scenario ->
            scenario.onActivity { it.returnScan("B-001-01") }
            pickQcTask()
            compose.onNodeWithText("Pass").performClick()
            compose.onNode(hasText("Confirm") and isEnabled()).performClick()
            // This dialog stops the pass, and Close dismisses it.
            compose.waitForText("Tasks without a worker")
            compose.onNodeWithText("Close").performClick()
        }
        // A fresh launch for the second bundle, which is fed an unknown payload first.
        ActivityScenario.launch(LbQcFailedActivity::class.java).use { scenario ->
            compose.scan(scenario, "NO-SUCH")
            compose.waitForToast("Bundle not found")
            compose.scan(scenario, "B-001-02")
            pickQcTask()
            // Add PC opens an entry for one failed PC, with the failing task and a reason.
            compose.onNodeWithText("Add PC").performClick()
            compose.onNodeWithText("Sew side seams").performClick()
            compose.onNodeWithText("Reason").performTextInput("Open seam")
            compose.onNodeWithText("Record failed PCs").performClick()
            compose.onNode(hasText("Confirm") and isEnabled()).performClick()
            // The toast's two lines are joined by a newline.
            compose.waitForToast("1 failed PCs recorded\nScan the next bundle")
        }
        assertEquals(4, bundle2.qcFailed)
    }

    /** The bundle's one QC task is picked for the user. */
    private fun pickQcTask() = compose.waitForText("Final QC")

    @Test
    fun addPcsUpToWhatQcFailed() {
        factory.signInLb(DAO, PASSWORD)
        ActivityScenario.launch(LbAddPcsActivity::class.java).use { scenario ->
            compose.scan(scenario, "NO-SUCH")
            compose.waitForToast("Bundle not found")
            compose.scan(scenario, "B-001-01")
            compose.waitForText("PCs to add")
            // 9 is entered, but the screen then shows 3 and adds 3, the count QC failed on this
            // bundle.
            compose.onNodeWithText("PCs to add").performTextInput("9")
            compose.waitForText("3")
            compose.onNodeWithText("Add").performClick()
            compose.waitForToast("Added 3 PCs to bundle #1")
        }
        // After the 3 are added, the bundle counts 23 PCs.
        assertEquals(23, bundle1.effectivePcs)
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val DAO = "2055000011"
        const val MING = "2055000012"
    }
}
