/*
 * The stand-in's histories, charts, my items, payroll and shipping (part of the factory server
 * stand-in, see FactoryServer.kt), computed from the work-job model of WorkJobs.kt: the work records
 * (who did which task when, at what rate), the items' tasks and events, and the pieces' QC results.
 * A day's clock-in, clock-out and worked hours come from the attendance sessions of Attendance.kt;
 * a day with work counts as attended. Shipping lists and confirms the shipments of QualityControl.kt.
 *
 * Seed data (added to the work jobs' seed):
 *   fj2's first item: Cutting assigned to W001 (Noy), Sewing assigned to W002 (Lah), for my items.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.network.AccountsByRole
import com.example.dpp_lite_mobile.network.ActivityDto
import com.example.dpp_lite_mobile.network.ActivityResponse
import com.example.dpp_lite_mobile.network.ConfirmShipmentsRequest
import com.example.dpp_lite_mobile.network.ConfirmShipmentsResponse
import com.example.dpp_lite_mobile.network.CurrencyAmount
import com.example.dpp_lite_mobile.network.DailyAccountRow
import com.example.dpp_lite_mobile.network.DailyResponse
import com.example.dpp_lite_mobile.network.DetailDateRange
import com.example.dpp_lite_mobile.network.DetailResponse
import com.example.dpp_lite_mobile.network.EarningsDto
import com.example.dpp_lite_mobile.network.HistoryEntryDto
import com.example.dpp_lite_mobile.network.HistoryItemInfo
import com.example.dpp_lite_mobile.network.HistoryTaskDto
import com.example.dpp_lite_mobile.network.ITEM_STATUS_COMPLETED
import com.example.dpp_lite_mobile.network.ItemHistoryResponse
import com.example.dpp_lite_mobile.network.MonthlyAccountRow
import com.example.dpp_lite_mobile.network.MonthlyResponse
import com.example.dpp_lite_mobile.network.MyDailyResponse
import com.example.dpp_lite_mobile.network.MyHistoryResponse
import com.example.dpp_lite_mobile.network.MyItemActionResponse
import com.example.dpp_lite_mobile.network.MyItemDto
import com.example.dpp_lite_mobile.network.MyItemsResponse
import com.example.dpp_lite_mobile.network.MyMonthlyResponse
import com.example.dpp_lite_mobile.network.MyTaskDto
import com.example.dpp_lite_mobile.network.OverviewResponse
import com.example.dpp_lite_mobile.network.PIECE_STATE_QC_FAILED
import com.example.dpp_lite_mobile.network.PendingShipmentDto
import com.example.dpp_lite_mobile.network.PendingShipmentsResponse
import com.example.dpp_lite_mobile.network.QcFailedTaskEntry
import com.example.dpp_lite_mobile.network.TaskCountByName
import com.example.dpp_lite_mobile.network.TaskToggleRequest
import com.example.dpp_lite_mobile.network.TopQcFailedTask
import com.example.dpp_lite_mobile.network.WageByPaymentType
import com.example.dpp_lite_mobile.network.WorkerChartDetailResponse
import com.example.dpp_lite_mobile.network.WorkerChartDetailTotals
import com.example.dpp_lite_mobile.network.WorkerChartDto
import com.example.dpp_lite_mobile.network.WorkerChartEarnings
import com.example.dpp_lite_mobile.network.WorkerChartItemGroupDto
import com.example.dpp_lite_mobile.network.WorkerChartItemTaskDto
import com.example.dpp_lite_mobile.network.WorkerChartListResponse
import com.example.dpp_lite_mobile.network.WorkerChartTotals
import com.example.dpp_lite_mobile.network.WorkerHistoryOverview
import com.example.dpp_lite_mobile.network.WorkerHistoryRow
import com.example.dpp_lite_mobile.network.WorkerHistorySummary
import com.example.dpp_lite_mobile.network.WorkerInfoDto
import com.example.dpp_lite_mobile.network.WorkersResponse
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/** The roles that worker history, the chart and payroll cover, in their order. */
private val STAFF_ROLES = listOf("worker", "supervisor", "manager", "generalManager")
private val MANAGING = setOf("admin", "supervisor", "manager", "generalManager")
private val PAYROLL = setOf("admin", "manager", "generalManager")
private val SHIPPING = MANAGING + "shopWorker"

/**
 * Histories and the rest, over [jobs]' model and [attendance]'s sessions; [server] gives the accounts,
 * the shipments and the reply helpers.
 */
internal class Histories(private val server: FactoryServer, private val jobs: WorkJobs, private val attendance: Attendance) : Area {
    private val zone: ZoneId = ZoneId.systemDefault()
    private val shipments get() = server.qualityControl.shipments

    init {
        jobs.jobOf("fj2").items[0].tasks.let {
            it[0].assignedTo = jobs.account("u1")
            it[1].assignedTo = jobs.account("u7")
        }
    }

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        if (call.lb) return null
        val parts = route.split(' ', '/')
        fun tail(i: Int) = parts[i]
        return when {
            route == "GET me/activity" -> activity(call)
            route == "GET me/history" -> myHistory(call)
            route == "GET me/history-dashboard/daily" -> call.account().let { server.ok(MyDailyResponse(true, day(call).toString(), dailyRow(it, day(call)))) }
            route == "GET me/history-dashboard/monthly" -> call.account().let { server.ok(MyMonthlyResponse(true, month(call).toString(), monthlyRow(it, month(call)))) }
            route == "GET me/history-dashboard/detail" -> server.ok(DetailResponse(true, summary(call, call.account())))
            route == "GET worker-history/overview" -> manager(call).let { overview() }
            route == "GET worker-history/daily" -> manager(call).let {
                server.ok(DailyResponse(true, day(call).toString(), role(call), staff(role(call)).map { dailyRow(it, day(call)) }))
            }
            route == "GET worker-history/monthly" -> manager(call).let {
                server.ok(MonthlyResponse(true, month(call).toString(), role(call), staff(role(call)).map { monthlyRow(it, month(call)) }))
            }
            route == "GET worker-history/workers" -> manager(call).let { server.ok(WorkersResponse(true, staff(null).map { it.row() })) }
            parts.size == 4 && route.startsWith("GET worker-history/detail/") -> manager(call).let {
                server.ok(DetailResponse(true, summary(call, person(tail(3)))))
            }
            route == "GET worker-chart" -> chart(call)
            parts.size == 3 && route.startsWith("GET worker-chart/") -> chartDetail(call, tail(2))
            route == "GET payroll/download" -> payroll(call)
            route == "GET fgb-work-jobs/my-items" -> myItems(call)
            parts.size == 3 && route.startsWith("PATCH fgb-work-job-item-tasks/") -> toggle(call, tail(2))
            parts.size == 4 && route.startsWith("GET fgb-work-job-items/") && tail(3) == "history" -> itemHistory(call, tail(2))
            parts.size == 4 && route.startsWith("POST fgb-work-job-items/") && tail(3) == "complete-my-tasks" -> completeMine(call, tail(2))
            parts.size == 4 && route.startsWith("POST fgb-work-job-items/") && tail(3) == "drop-my-tasks" -> dropMine(call, tail(2))
            route == "GET shipments/pending" -> pendingShipments(call)
            route == "POST shipments/confirm" -> confirm(call)
            else -> null
        }
    }

    // ── Queries ──────────────────────────────────────────────

    private fun query(call: FactoryServer.Call, name: String) = call.request.requestUrl?.queryParameter(name)

    private fun day(call: FactoryServer.Call, name: String = "date"): LocalDate =
        query(call, name)?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: throw Reject(400, "invalid_date") }
            ?: LocalDate.now(zone)

    private fun month(call: FactoryServer.Call): YearMonth =
        runCatching { YearMonth.parse(query(call, "ym")) }.getOrNull() ?: throw Reject(400, "invalid_month")

    private fun role(call: FactoryServer.Call) = query(call, "role")?.takeIf { it in STAFF_ROLES } ?: throw Reject(400, "invalid_role")

    /** The from..to of the query, both required; from after to is an invalid range. */
    private fun range(call: FactoryServer.Call): ClosedRange<LocalDate> {
        val from = day(call, "from").takeIf { query(call, "from") != null } ?: throw Reject(400, "invalid_date")
        val to = day(call, "to").takeIf { query(call, "to") != null } ?: throw Reject(400, "invalid_date")
        if (from > to) throw Reject(400, "invalid_range")
        return from..to
    }

    private fun manager(call: FactoryServer.Call) = call.account().also { if (it.role !in MANAGING) throw Reject(403, "forbidden") }

    private fun staff(role: String?) = server.accounts.filter { !it.lineBoard && (if (role == null) it.role in STAFF_ROLES else it.role == role) }

    private fun person(id: String) = staff(null).firstOrNull { it.id == id } ?: throw Reject(404, "worker_not_found")

    private fun Account.row() = WorkerHistoryRow(id, employeeNumber, name, phone, group?.name, profileImageId, role.orEmpty())

    private fun Instant.day(): LocalDate = atZone(zone).toLocalDate()

    private fun recordsOf(a: Account, days: ClosedRange<LocalDate>? = null) =
        jobs.records.filter { it.worker == a && (days == null || it.at.day() in days) }

    private fun amounts(records: List<WorkRecord>) =
        records.groupBy { it.task.currency }.map { (currency, list) -> CurrencyAmount(currency, list.sumOf { it.amount }) }

    /** Each item or piece a record was on counts once. */
    private fun pieceCount(records: List<WorkRecord>) = records.map { it.itemId ?: it.pieceId }.distinct().size

    private fun qcFailed(a: Account, days: ClosedRange<LocalDate>?): List<QcFailedTaskEntry> =
        jobs.pieces.filter { it.worker == a && it.state == PIECE_STATE_QC_FAILED && (days == null || it.qcDecidedAt?.let { d -> d.day() in days } == true) }
            .flatMap { p -> p.tasks.filter { it.worker == a }.map { QcFailedTaskEntry(it.garmentTask.workName, p.qcDecidedAt?.toString()) } } +
            jobs.items.flatMap { it.tasks }.filter { it.completedBy == a && it.qcFailedAt != null && (days == null || it.qcFailedAt!!.day() in days) }
                .map { QcFailedTaskEntry(it.garmentTask.workName, it.qcFailedAt.toString()) }

    // ── Histories ──────────────────────────────────────────────

    private fun historyTask(r: WorkRecord): HistoryTaskDto {
        val item = jobs.items.firstOrNull { it.id == r.itemId }
        return HistoryTaskDto(
            r.id, r.task.workName, r.task.unitPrice, r.task.currency, r.itemId ?: r.pieceId.orEmpty(),
            item?.itemId ?: r.job.jobId, r.job.garment.alias, r.job.garment.size, r.job.scheduledDate.toString(), r.at.toString(),
        )
    }

    private fun myHistory(call: FactoryServer.Call): MockResponse {
        val me = call.account()
        val days = range(call)
        val records = recordsOf(me, days).sortedByDescending { it.at }
        return server.ok(
            MyHistoryResponse(
                true, days.start.toString(), days.endInclusive.toString(), records.size, pieceCount(records),
                records.groupBy { it.task.currency }.map { (c, list) -> EarningsDto(c, list.sumOf { it.amount }, list.size) },
                records.map(::historyTask),
            ),
        )
    }

    private fun activity(call: FactoryServer.Call): MockResponse {
        val me = call.account()
        val date = query(call, "date")?.let { day(call) }
        val before = query(call, "before")?.let { runCatching { Instant.parse(it) }.getOrNull() ?: throw Reject(400, "invalid_cursor") }
        val limit = (query(call, "limit")?.toIntOrNull() ?: 50).coerceIn(1, 100)
        val events = jobs.itemEvents.asReversed()
            .filter { it.worker == me && (date == null || it.at.day() == date) && (before == null || it.at < before) }
            .sortedByDescending { it.at }
        val page = events.take(limit)
        return server.ok(
            ActivityResponse(
                true, page.size, page.lastOrNull()?.at?.toString()?.takeIf { events.size > limit },
                page.map { e ->
                    ActivityDto(
                        e.id, e.eventType, e.item.id, e.item.itemId, e.item.tasks.firstOrNull { it.garmentTask.workName == e.workName }?.id.orEmpty(),
                        e.workName, e.item.job.garment.alias, e.item.job.garment.size, e.item.job.scheduledDate.toString(), e.at.toString(),
                    )
                },
            ),
        )
    }

    /** The day's work, and its attendance: the first session's clock-in, the last one's clock-out, their worked time. */
    private fun dailyRow(a: Account, date: LocalDate): DailyAccountRow {
        val records = recordsOf(a, date..date)
        val sessions = attendance.sessions.filter { it.account == a && it.workDate == date }.sortedBy { it.clockIn }
        val open = sessions.lastOrNull()?.takeIf { it.clockOut == null }
        val now = Instant.now()
        return DailyAccountRow(
            a.id, a.role.orEmpty(), a.employeeNumber, a.name, a.phone, a.group?.name, a.profileImageId, "pieceByPiece",
            clockInAt = sessions.firstOrNull()?.clockIn?.toString(), clockOutAt = sessions.lastOrNull()?.clockOut?.toString(),
            workedSeconds = sessions.sumOf { it.workedSeconds(now) }.toDouble(),
            currentState = if (open == null) "off" else if (open.openPause != null) "paused" else "working",
            completedTaskCount = records.size, qcFailedTasks = qcFailed(a, date..date), earnings = amounts(records),
        )
    }

    private fun monthlyRow(a: Account, ym: YearMonth): MonthlyAccountRow {
        val records = recordsOf(a, ym.atDay(1)..ym.atEndOfMonth())
        return MonthlyAccountRow(
            a.id, a.role.orEmpty(), a.employeeNumber, a.name, a.phone, a.group?.name, a.profileImageId, "pieceByPiece",
            attendanceDays = records.map { it.at.day() }.distinct().size, completedTaskCount = records.size,
            qcFailedTasks = qcFailed(a, ym.atDay(1)..ym.atEndOfMonth()), earnings = amounts(records),
        )
    }

    /** A worker's summary over all time ("all") or a range ("range", with from and to). */
    private fun summary(call: FactoryServer.Call, a: Account): WorkerHistorySummary {
        val mode = query(call, "mode") ?: "all"
        val days = when (mode) {
            "all" -> null
            "range" -> range(call)
            else -> throw Reject(400, "invalid_mode")
        }
        val records = recordsOf(a, days)
        val daysWorked = records.map { it.at.day() }.distinct().size
        val failed = qcFailed(a, days)
        return WorkerHistorySummary(
            a.row(), DetailDateRange(mode, days?.start?.toString(), days?.endInclusive?.toString()), pieceCount(records),
            records.groupBy { it.task.workName }.map { (n, l) -> TaskCountByName(n, l.size) }, records.size,
            failed.groupBy { it.workName }.map { (n, l) -> TaskCountByName(n, l.size) }, failed.size,
            daysAttended = daysWorked,
            avgTasksPerDay = if (daysWorked == 0) 0.0 else records.size.toDouble() / daysWorked,
            totalEarnings = amounts(records),
            avgDailyEarnings = if (daysWorked == 0) emptyList() else amounts(records).map { it.copy(amount = it.amount / daysWorked) },
        )
    }

    private fun overview(): MockResponse {
        val accounts = staff(null) + server.accounts.filter { !it.lineBoard && it.role == "admin" }
        fun count(role: String) = accounts.count { it.role == role }
        val live = jobs.jobs.filter { it.deletedAt == null }
        val today = LocalDate.now(zone)
        val workerDays = jobs.records.map { it.worker to it.at.day() }.distinct().size
        val failedTasks = jobs.pieces.filter { it.state == PIECE_STATE_QC_FAILED || it.reworkCount > 0 }.flatMap { it.tasks }.map { it.garmentTask.workName } +
            jobs.items.flatMap { it.tasks }.filter { it.qcFailedAt != null }.map { it.garmentTask.workName }
        return server.ok(
            OverviewResponse(
                true,
                WorkerHistoryOverview(
                    AccountsByRole(count("admin"), count("supervisor"), count("manager"), count("worker"), count("generalManager"), accounts.size),
                    live.count { j -> j.items.isNotEmpty() && j.items.all { it.status == ITEM_STATUS_COMPLETED } },
                    jobs.items.count { it.job.deletedAt == null && it.status == ITEM_STATUS_COMPLETED },
                    jobs.records.size,
                    live.count { j -> j.dueDate?.let { it < today } == true && j.items.any { it.status != ITEM_STATUS_COMPLETED } },
                    live.count { j -> jobs.pieces.any { it.job == j && (it.state == PIECE_STATE_QC_FAILED || it.reworkCount > 0) } },
                    failedTasks.groupBy { it }.map { (n, l) -> TopQcFailedTask(n, l.size) }.sortedByDescending { it.failCount }.take(5),
                    if (workerDays == 0) 0.0 else jobs.records.size.toDouble() / workerDays,
                    wagesByPaymentType = amounts(jobs.records).map { WageByPaymentType(it.currency, pieceByPiece = it.amount, total = it.amount) },
                ),
            ),
        )
    }

    // ── Worker chart ──────────────────────────────────────────────

    private fun earnings(records: List<WorkRecord>) = amounts(records).map { WorkerChartEarnings(it.currency, it.amount) }

    private fun chart(call: FactoryServer.Call): MockResponse {
        manager(call)
        val days = range(call)
        val rows = staff("worker").map { w ->
            val records = recordsOf(w, days)
            WorkerChartDto(w.id, w.userCode, w.name, w.phone, pieceCount(records), records.size, earnings(records))
        }
        val all = staff("worker").flatMap { recordsOf(it, days) }
        return server.ok(
            WorkerChartListResponse(
                true, days.start.toString(), days.endInclusive.toString(),
                WorkerChartTotals(rows.size, rows.count { it.taskCount > 0 }, rows.sumOf { it.pieceCount }, rows.sumOf { it.taskCount }, earnings(all)),
                rows,
            ),
        )
    }

    private fun chartDetail(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        val days = range(call)
        val w = person(id)
        val records = recordsOf(w, days)
        val groups = records.groupBy { it.itemId ?: it.pieceId }.map { (key, list) ->
            val item = jobs.items.firstOrNull { it.id == key }
            val piece = jobs.pieces.firstOrNull { it.id == key }
            val job = list.first().job
            WorkerChartItemGroupDto(
                key.orEmpty(), item?.itemId ?: "${job.jobId} ${piece?.id.orEmpty()}".trim(), item?.status ?: piece?.state.orEmpty(),
                job.garment.alias, job.garment.size, job.scheduledDate.toString(),
                list.map { WorkerChartItemTaskDto(it.id, it.task.workName, it.task.unitPrice, it.task.currency, it.at.toString()) },
                earnings(list),
            )
        }
        return server.ok(
            WorkerChartDetailResponse(
                true, days.start.toString(), days.endInclusive.toString(), WorkerInfoDto(w.id, w.userCode, w.name, w.phone),
                WorkerChartDetailTotals(pieceCount(records), records.size, earnings(records)), groups,
            ),
        )
    }

    // ── Payroll ──────────────────────────────────────────────

    /** One row per account and currency of the chosen roles' work in the range, as an XLSX workbook. */
    private fun payroll(call: FactoryServer.Call): MockResponse {
        call.account().also { if (it.role !in PAYROLL) throw Reject(403, "forbidden") }
        val days = range(call)
        val roles = query(call, "roles").orEmpty().split(',').filter { it.isNotBlank() }
        if (roles.isEmpty() || roles.any { it !in STAFF_ROLES }) throw Reject(400, "invalid_roles")
        val rows = listOf(listOf("Code", "Name", "Role", "Tasks", "Amount", "Currency")) +
            staff(null).filter { it.role in roles }.flatMap { a ->
                recordsOf(a, days).groupBy { it.task.currency }.map { (currency, list) ->
                    listOf(a.userCode, a.name, a.role.orEmpty(), list.size.toString(), "%.0f".format(list.sumOf { it.amount }), currency)
                }
            }
        return MockResponse()
            .setHeader("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            .setBody(Buffer().write(xlsx("Payroll", rows)))
    }

    // ── My items ──────────────────────────────────────────────

    private fun mine(item: JobItem, me: Account) = item.tasks.filter { it.assignedTo == me || it.completedBy == me }

    private fun JobItem.myDto(me: Account) = MyItemDto(
        id, itemId, status, job.garment.identifier, job.garment.alias, job.garment.size, "https://dpp.example/q/$qrUuid",
        qcFailedReason, tasks.size, tasks.count { it.completedAt != null }, mine(this, me).size,
        mine(this, me).map { t ->
            val holder = t.assignedTo ?: t.completedBy
            MyTaskDto(
                t.id, t.garmentTask.workName, t.garmentTask.unitPrice, t.garmentTask.currency, t.garmentTask.sortOrder,
                holder?.id.orEmpty(), holder?.name, t.assignedAt?.toString(), t.completedAt?.toString(), t.completedBy?.id, t.completedBy?.name,
            )
        },
        createdAt.toString(), updatedAt.toString(),
    )

    private fun myItems(call: FactoryServer.Call): MockResponse {
        val me = call.account()
        val date = day(call)
        val list = jobs.items.filter { it.job.deletedAt == null && it.job.scheduledDate == date && mine(it, me).isNotEmpty() }
        return server.ok(MyItemsResponse(true, date.toString(), list.map { it.myDto(me) }))
    }

    private fun item(id: String) = jobs.items.firstOrNull { it.id == id && it.job.deletedAt == null } ?: throw Reject(404, "item_not_found")

    private fun event(item: JobItem, type: String, me: Account, task: ItemTask, before: String) {
        jobs.itemEvents += ItemEvent(jobs.newId("ev"), item, type, me, task.garmentTask.workName, before, item.status, Instant.now())
    }

    /** Ticks (a work record and a "complete" event) or unticks one of my tasks; a QC-passed item is settled. */
    private fun setDone(item: JobItem, task: ItemTask, me: Account, done: Boolean) {
        val before = item.status
        val now = Instant.now()
        if (done) {
            task.completedAt = now
            task.completedBy = me
            task.finishedAt = now
            task.finishedBy = me
            task.qcFailedAt = null
            jobs.records += jobs.record(me, item.job, task.garmentTask, now, item = item)
        } else {
            task.completedAt = null
            task.completedBy = null
            task.finishedAt = null
            task.finishedBy = null
            jobs.records.removeIf { it.worker == me && it.itemId == item.id && it.task == task.garmentTask }
        }
        item.updatedAt = now
        event(item, if (done) "complete" else "uncomplete", me, task, before)
    }

    private fun toggle(call: FactoryServer.Call, taskId: String): MockResponse {
        val me = call.account()
        val completed = call.body<TaskToggleRequest>().completed
        val item = jobs.items.firstOrNull { i -> i.job.deletedAt == null && i.tasks.any { it.id == taskId } } ?: throw Reject(404, "task_not_found")
        val task = item.tasks.first { it.id == taskId }
        if ((task.assignedTo ?: task.completedBy) != me) throw Reject(403, "not_owner")
        if ((task.completedAt != null) == completed || item.qcPassedAt != null) throw Reject(409, "invalid_transition")
        setDone(item, task, me, completed)
        return server.ok(MyItemActionResponse(true, item.myDto(me)))
    }

    private fun completeMine(call: FactoryServer.Call, id: String): MockResponse {
        val me = call.account()
        val item = item(id)
        val open = mine(item, me).filter { it.completedAt == null }
        if (mine(item, me).isEmpty()) throw Reject(403, "not_owner")
        if (open.isEmpty() || item.qcPassedAt != null) throw Reject(409, "invalid_transition")
        open.forEach { setDone(item, it, me, true) }
        return server.ok(MyItemActionResponse(true, item.myDto(me)))
    }

    /** Releases my tasks on the item (done ones too, their records withdrawn); not once it is QC-passed. */
    private fun dropMine(call: FactoryServer.Call, id: String): MockResponse {
        val me = call.account()
        val item = item(id)
        val tasks = mine(item, me)
        if (tasks.isEmpty()) throw Reject(404, "no_tasks_of_mine")
        if (item.qcPassedAt != null) throw Reject(409, "invalid_transition")
        tasks.forEach { t ->
            val before = item.status
            if (t.completedAt != null) setDone(item, t, me, false)
            t.assignedTo = null
            t.assignedAt = null
            event(item, "drop", me, t, before)
        }
        return server.ok(MyItemActionResponse(true, item.myDto(me)))
    }

    private fun itemHistory(call: FactoryServer.Call, id: String): MockResponse {
        call.account()
        val item = item(id)
        return server.ok(
            ItemHistoryResponse(
                true,
                HistoryItemInfo(item.id, item.itemId, item.status, item.job.garment.alias, item.job.garment.size, item.job.scheduledDate.toString()),
                jobs.itemEvents.asReversed().filter { it.item == item }.sortedByDescending { it.at }.map { e ->
                    HistoryEntryDto(
                        e.id, e.eventType, e.worker.name, e.worker.role.orEmpty(), e.workName, e.statusBefore, e.statusAfter,
                        e.statusBefore != e.statusAfter, e.at.toString(),
                    )
                },
            ),
        )
    }

    // ── Shipping ──────────────────────────────────────────────

    private fun shipper(call: FactoryServer.Call) = call.account().also { if (it.role !in SHIPPING) throw Reject(403, "forbidden") }

    private fun pendingShipments(call: FactoryServer.Call): MockResponse {
        shipper(call)
        val shopId = query(call, "shopId")
        return server.ok(
            PendingShipmentsResponse(
                true,
                shipments.filter { it.status == "pending" && (shopId == null || it.shop.id == shopId) }.map { p ->
                    val job = p.item.job
                    PendingShipmentDto(
                        p.item.id, p.item.itemId, "https://dpp.example/q/${p.item.qrUuid}", job.id, job.garment.identifier, job.garment.alias,
                        job.garment.size, p.shop.id, p.shop.name, p.at.toString(), p.by.id, p.by.name,
                    )
                },
            ),
        )
    }

    /** Ships the pending ones of [ConfirmShipmentsRequest.itemIds]; shipped or never pending ids are reported back. */
    private fun confirm(call: FactoryServer.Call): MockResponse {
        shipper(call)
        val ids = call.body<ConfirmShipmentsRequest>().itemIds.distinct()
        val confirmed = ids.filter { id -> shipments.firstOrNull { it.item.id == id && it.status == "pending" }?.apply { status = "shipped" } != null }
        val rest = ids - confirmed.toSet()
        return server.ok(
            ConfirmShipmentsResponse(
                true, confirmed,
                notFound = rest.filter { id -> jobs.items.none { it.id == id } },
                notPending = rest.filter { id -> jobs.items.any { it.id == id } },
            ),
        )
    }
}

/** A one-sheet workbook (XLSX: a zip of the SpreadsheetML parts) of [rows], cells as inline strings. */
internal fun xlsx(sheet: String, rows: List<List<String>>): ByteArray {
    fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    val ns = "http://schemas.openxmlformats.org"
    val type = "application/vnd.openxmlformats-officedocument.spreadsheetml"
    val parts = linkedMapOf(
        "[Content_Types].xml" to "<Types xmlns=\"$ns/package/2006/content-types\">" +
            "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>" +
            "<Default Extension=\"xml\" ContentType=\"application/xml\"/>" +
            "<Override PartName=\"/xl/workbook.xml\" ContentType=\"$type.sheet.main+xml\"/>" +
            "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"$type.worksheet+xml\"/></Types>",
        "_rels/.rels" to "<Relationships xmlns=\"$ns/package/2006/relationships\"><Relationship Id=\"r1\" " +
            "Type=\"$ns/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>",
        "xl/workbook.xml" to "<workbook xmlns=\"$ns/spreadsheetml/2006/main\" xmlns:r=\"$ns/officeDocument/2006/relationships\">" +
            "<sheets><sheet name=\"${esc(sheet)}\" sheetId=\"1\" r:id=\"r1\"/></sheets></workbook>",
        "xl/_rels/workbook.xml.rels" to "<Relationships xmlns=\"$ns/package/2006/relationships\"><Relationship Id=\"r1\" " +
            "Type=\"$ns/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>",
        "xl/worksheets/sheet1.xml" to "<worksheet xmlns=\"$ns/spreadsheetml/2006/main\"><sheetData>" +
            rows.mapIndexed { i, r ->
                "<row r=\"${i + 1}\">" + r.joinToString("") { "<c t=\"inlineStr\"><is><t>${esc(it)}</t></is></c>" } + "</row>"
            }.joinToString("") + "</sheetData></worksheet>",
    )
    val out = ByteArrayOutputStream()
    ZipOutputStream(out).use { zip ->
        parts.forEach { (name, xml) ->
            zip.putNextEntry(ZipEntry(name))
            zip.write(xml.toByteArray())
            zip.closeEntry()
        }
    }
    return out.toByteArray()
}
