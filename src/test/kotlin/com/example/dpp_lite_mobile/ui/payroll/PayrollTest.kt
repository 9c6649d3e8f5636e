/*
 * Runs PayrollActivity under Robolectric against the server from FactoryServerRule. The first test
 * signs in, picks the last 7 days and downloads: it then waits until the XLSX exists under the
 * cache's shared folder and a chooser has been started, checks that the chooser wraps ACTION_SEND,
 * and reads the first sheet's XML from the workbook zip. The second test deselects all four roles,
 * asks for the download and checks that nothing is started and no logged request URL contains
 * "payroll".
 */
package com.example.dpp_lite_mobile.ui.payroll

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.ApiLogStore
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Payroll from its activity against the stand-in: A001 downloads and shares the XLSX. */
@RunWith(RobolectricTestRunner::class)
class PayrollTest {
    @get:Rule(order = 0)
    val factory = FactoryServerRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The application context whose cacheDir holds the shared payroll file.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun payrollOfTheLastWeekIsDownloadedAndShared() {
        factory.signInWorker("2055000004", "pass1234")
        val today = LocalDate.now()
        // The range runs from six days before today to today, seven days in all; any file left
        // from an earlier run is deleted, so exists() proves a new write.
        val file = File(context.cacheDir, "shared/payroll_${today.minusDays(6)}_$today.xlsx").apply { delete() }
        ActivityScenario.launch(PayrollActivity::class.java).use { scenario ->
            compose.onNodeWithText("Last 7 days").performClick()
            compose.onNodeWithText("Download XLSX").performClick()
            // The share sheet starts after the file is written, so both are waited for.
            compose.waitUntil(20_000) {
                // Runs the main looper's pending work on each poll, so posted UI steps move on
                // while waiting.
                ShadowLooper.idleMainLooper()
                var shared = false
                // peek leaves the started activity in place, so nextStartedActivity below still
                // gets it.
                scenario.onActivity { shared = shadowOf(it).peekNextStartedActivity() != null }
                file.exists() && shared
            }
            scenario.onActivity {
                val chooser = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_CHOOSER, chooser.action)
                // The chooser wraps the real share request in EXTRA_INTENT, which must be
                // ACTION_SEND.
                assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.action)
            }
        }
        // An XLSX is a zip; the first sheet's XML is read whole as text.
        val sheet = ZipFile(file).use { zip -> zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).reader().readText() }
        assertTrue(sheet.contains("<t>Noy</t>") && sheet.contains("<t>W001</t>"))
    }

    @Test
    fun withNoRoleNothingIsAsked() {
        factory.signInWorker("2055000004", "pass1234")
        // Empties the request log, so the check below sees only calls made by this test.
        ApiLogStore.clear()
        ActivityScenario.launch(PayrollActivity::class.java).use { scenario ->
            listOf("Worker", "Supervisor", "Manager", "General manager").forEach { compose.onNodeWithText(it).performClick() }
            compose.onNodeWithText("Download XLSX").performClick()
            compose.waitForIdle()
            scenario.onActivity { assertNull(shadowOf(it).nextStartedActivity) }
        }
        // With no role selected, no request to a payroll URL may be logged.
        assertTrue(ApiLogStore.flow.value.none { it.url.contains("payroll") })
    }
}
