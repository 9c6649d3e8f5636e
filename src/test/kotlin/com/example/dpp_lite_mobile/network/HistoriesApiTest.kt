/*
 * Checks the rules of the my-items, history, activity and chart calls against FactoryServer
 * through ApiClient.mobileApi, signing in as different workers. The first test takes one task
 * through complete and drop and checks that the history count and event lists follow. The other
 * tests check date range order, role limits, and that chart totals agree with the per-worker
 * detail.
 */
package com.example.dpp_lite_mobile.network

import com.example.dpp_lite_mobile.testing.FactoryServerRule
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * The rules of my items, histories and the chart as the app's API client meets them on the stand-in
 * (their screens are shown by the supervisor dashboard, which tests them from there).
 */
@RunWith(RobolectricTestRunner::class)
class HistoriesApiTest {
    @get:Rule
    val factory = FactoryServerRule()

    private val api get() = ApiClient.mobileApi
    /**
     * Read once per test instance; each range is sent as the ISO date text that LocalDate.toString
     * gives.
     */
    private val today = LocalDate.now()

    private fun failure(call: suspend () -> Any): Pair<Int, String?> = runBlocking {
        val e = runCatching { call() }.exceptionOrNull() as HttpException
        e.code() to ApiClient.errorCodeOf(e)
    }

    @Test
    fun myTasksAreTickedCompletedAndDroppedIntoMyHistoryAndActivity() = runBlocking<Unit> {
        factory.signInWorker("2055000001", "pass1234")
        val items = api.getMyItems().items
        // done is an item that already has a completed task of mine; open is one whose Cutting
        // task is still open.
        val done = items.first { it.tasks.any { t -> t.completedAt != null } }
        val open = items.first { it.tasks.any { t -> t.completedAt == null && t.workName == "Cutting" } }
        val cutting = open.tasks.first { it.workName == "Cutting" }
        // W002's Sewing on the same item is not in my list.
        assertEquals(listOf("Cutting"), open.tasks.map { it.workName })
        // The Sewing task is read directly from the server's job fj2 to get an id that is not in
        // my list, so toggling it gives 403 not_owner.
        val others = factory.server.workJobs.jobOf("fj2").items[0].tasks.first { it.garmentTask.workName == "Sewing" }
        assertEquals(403 to "not_owner", failure { api.toggleMyTask(others.id, TaskToggleRequest(true)) })
        assertEquals(409 to "invalid_transition", failure { api.toggleMyTask(done.tasks.first().id, TaskToggleRequest(true)) })
        val before = api.getMyHistory(today.toString(), today.toString()).completedTaskCount

        assertNotNull(api.toggleMyTask(cutting.id, TaskToggleRequest(true)).item.tasks.first { it.id == cutting.id }.completedAt)
        assertEquals(before + 1, api.getMyHistory(today.toString(), today.toString()).completedTaskCount)
        // completeMyTasks on open is refused because Cutting, its only task of mine, is already
        // complete.
        assertEquals(409 to "invalid_transition", failure { api.completeMyTasks(open.id) })
        // Dropping my tasks takes back the completion, so the count returns to before; a second
        // drop finds nothing to drop.
        api.dropMyTasks(open.id)
        assertEquals(before, api.getMyHistory(today.toString(), today.toString()).completedTaskCount)
        assertEquals(404 to "no_tasks_of_mine", failure { api.dropMyTasks(open.id) })

        // Newest first: the drop added an uncomplete and a drop event after the complete. Activity
        // pages use limit and the nextBefore cursor: two events on the first page, and the
        // remaining complete on the next.
        assertEquals(listOf("drop", "uncomplete", "complete"), api.getItemHistory(open.id).history.map { it.eventType })
        val page = api.getMyActivity(limit = 2)
        assertEquals(2, page.activities.size)
        assertEquals(listOf("complete"), api.getMyActivity(limit = 2, before = page.nextBefore).activities.map { it.eventType })
    }

    @Test
    fun rangesAndRolesAreChecked() = runBlocking<Unit> {
        factory.signInWorker("2055000001", "pass1234")
        val yesterday = today.minusDays(1).toString()
        // A from date after the to date gives 400 invalid_range, and this worker may not open the
        // chart at all.
        assertEquals(400 to "invalid_range", failure { api.getMyHistory(today.toString(), yesterday) })
        assertEquals(400 to "invalid_range", failure { api.getMyHistoryDashboardDetail("range", today.toString(), yesterday) })
        assertEquals(403 to "forbidden", failure { api.getWorkerChart(yesterday, today.toString()) })

        // This worker may use the chart and payroll calls, where a reversed range, an owner role
        // in the list and an unknown worker id are each refused.
        factory.signInWorker("2055000004", "pass1234")
        assertEquals(400 to "invalid_range", failure { api.getWorkerChart(today.toString(), yesterday) })
        assertEquals(400 to "invalid_roles", failure { api.getPayrollXlsx(yesterday, today.toString(), "worker,owner") })
        assertEquals(404 to "worker_not_found", failure { api.getWorkerChartDetail("nobody", yesterday, today.toString()) })
    }

    @Test
    fun theChartSumsEachWorkersRecords() = runBlocking<Unit> {
        factory.signInWorker("2055000003", "pass1234")
        val from = today.minusDays(6).toString()
        val chart = api.getWorkerChart(from, today.toString())
        val noy = chart.workers.first { it.userCode == "W001" }
        val detail = api.getWorkerChartDetail(noy.id, from, today.toString())
        // Over the seven days from today minus 6 to today, the W001 worker's chart taskCount and
        // earnings match the totals of their detail, and the chart total equals the sum over all
        // workers.
        assertEquals(noy.taskCount, detail.items.sumOf { it.tasks.size })
        assertEquals(noy.earnings, detail.totals.earnings)
        assertEquals(chart.workers.sumOf { it.taskCount }, chart.totals.totalTaskCount)
    }
}
