/*
 * The stand-in's line-board work routes (`lb/...`), written from the app's calls and DTOs: the work
 * schedules with each batch's layer sequences and bundles, a bundle's tasks (the batch garment's
 * tasks, copied to each bundle), starting, assigning, completing and reopening them, bartack and
 * ironing work, QC of a bundle, PCs added to a bundle, the caller's group members and additional
 * work records. Each route needs its screen's line-board permission (a null list holds every one),
 * else 403 `forbidden`.
 *
 * Rules: a sequence needs layers above 0 (400 `invalid_layer_count`) and waste of 0 kg or more (400
 * `invalid_fabric_waste`); a bundle needs pcs above 0 (400 `invalid_bundle_pcs`) and a cutting table
 * (400 `missing_cutting_table_no`), and a batch's bundle pcs may not pass its layers (400
 * `exceeds_layers`). A bundle is scanned by its bundle id, the payload of its QR code (404
 * `bundle_not_found`). Starting takes tasks of the bundle that are open and free or mine (else 400
 * `invalid_start_tasks`); assigning names a member of the caller's group (403 `no_group`, 404
 * `assignee_not_found`, 403 `cross_group`) and tasks of the bundle (400 `tasks_not_in_bundle`); a
 * pending task that is started or assigned begins at once. Only its holder completes or reopens an
 * assigned task (403 `forbidden`; 409 `already_completed` / `not_completed`; a bartack or ironing
 * task is 409 `task_not_tracked` there). Bartack and ironing tasks are taken (one already held
 * comes back as already assigned), paused, resumed and completed by their holder (403 otherwise;
 * 409 `not_bartack` / `not_ironing`, `not_assigned`, `not_paused`); taking or resuming one pauses
 * the holder's other running task of that kind. QC names a QC task of the bundle (404
 * `qc_task_not_found`, 400 `qc_task_not_qc`) and needs every other task assigned (409
 * `bundle_has_unassigned_tasks` with their names); failed PCs are 1 to the bundle's pcs (400
 * `empty_pcs`, `exceeds_bundle_pcs`), each with tasks of the bundle (400 `pc_missing_tasks`,
 * `tasks_not_in_bundle`). PCs that failed QC in a batch may be added back to its bundles, above 0
 * (400 `invalid_amount`) and up to what is left (409 `exceeds_available` with `available`).
 * Additional work names a schedule and its batch (404 `work_schedule_not_found` /
 * `work_schedule_item_not_found`), rows (400 `empty_items`) of quantity above 0 (400
 * `invalid_quantity`) for line-board users (404 `user_not_found`) and the batch's tasks (404
 * `task_not_found`); only its maker changes or deletes it (403), while submitted (409
 * `not_submitted`); an approver confirms it once (409 `already_confirmed`).
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.data.LbPerm
import com.example.dpp_lite_mobile.network.*
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import okhttp3.mockwebserver.MockResponse

/**
 * Keeps the line-board work state in memory and answers each matching request from it: sequences
 * per batch in a map, bundles that each carry their own task copies made from the batch garment's
 * task list, and additional work records, with every new id numbered from one shared counter. The
 * init block seeds one batch with a 40-layer sequence, two 20-pc bundles and one record; the
 * second bundle has 3 failed PCs and tasks that are held, running or done. route returns null for
 * a call that is not line-board, or whose method and path match no branch or action. A failed rule
 * throws Reject with its status and code, except the two 409 bodies that carry extra fields, which
 * are built and returned directly. A task's running time builds up in workedSec: stopClock adds
 * the seconds since runStartedAt and clears it, and pausing or completing a running task calls it
 * first.
 */
internal class LbWork(private val server: FactoryServer, private val lineBoard: LineBoard) : Area {
    class GarmentTask(
        val id: String, val name: String, val unitPrice: Long,
        val tracked: Boolean = false, val qc: Boolean = false, val bartack: Boolean = false,
        val ironing: Boolean = false, val packing: Boolean = false,
    )

    class Sequence(val id: String, var layerCount: Int, var wasteKg: Double?, var disposal: String?, val createdAt: String, val by: Account?)

    class Bundle(
        val id: String, val itemId: String, val number: Int, val bundleId: String, var pcs: Int, var table: String,
        val createdAt: String, val by: Account?,
    ) {
        var qcFailed = 0
        var added = 0
        val tasks = mutableListOf<Task>()
        val effectivePcs get() = pcs - qcFailed + added
    }

    class Task(val id: String, val bundle: Bundle, val garmentTask: GarmentTask, val sortOrder: Int) {
        var status = "pending"
        var holder: Account? = null
        var startedAt: Instant? = null
        var completedAt: Instant? = null
        var completedBy: Account? = null
        var runStartedAt: Instant? = null
        var pausedAt: Instant? = null
        var workedSec = 0
    }

    class Record(val id: String, val itemId: String, val by: Account, val submittedAt: String) {
        var status = LB_AW_SUBMITTED
        var items = listOf<LbAdditionalWorkItemDto>()
        var updatedAt = submittedAt
        var confirmedAt: String? = null
        var confirmedBy: Account? = null
    }

    private var nextId = 1
    private val garmentTasks = mapOf(
        "gm1" to listOf(
            GarmentTask("gt-1", "Sew side seams", 1500, tracked = true),
            GarmentTask("gt-2", "Attach collar", 1200, tracked = true),
            GarmentTask("gt-3", "Bartack pockets", 300, bartack = true),
            GarmentTask("gt-4", "Ironing", 400, ironing = true),
            GarmentTask("gt-5", "Final QC", 200, qc = true),
            GarmentTask("gt-6", "Packing", 100, packing = true),
        ),
    )
    private val sequences = mutableMapOf<String, MutableList<Sequence>>()
    internal val bundles = mutableListOf<Bundle>()
    internal val records = mutableListOf<Record>()

    private val dao get() = server.accounts.first { it.id == "lb1" }
    private val ming get() = server.accounts.first { it.id == "lb2" }

    init {
        sequences["wsi1"] = mutableListOf(Sequence("sq${nextId++}", 40, 0.5, null, stamp(), dao))
        newBundle("wsi1", 20, "T1", dao)
        newBundle("wsi1", 20, "T2", dao).apply {
            qcFailed = 3
            val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
            fun hold(name: String, who: Account, done: Boolean) = tasks.first { it.garmentTask.name == name }.apply {
                holder = who
                status = if (done) "completed" else "in_progress"
                startedAt = now.minusSeconds(3600)
                runStartedAt = if (done) null else startedAt
                if (done) { completedAt = now.minusSeconds(600); completedBy = who; workedSec = 3000 }
            }
            hold("Sew side seams", dao, false)
            hold("Attach collar", dao, true)
            hold("Bartack pockets", ming, true)
            hold("Ironing", ming, true)
            tasks.first { it.garmentTask.packing }.holder = ming
        }
        records += Record("aw${nextId++}", "wsi1", ming, stamp()).apply {
            items = listOf(LbAdditionalWorkItemDto("awi${nextId++}", ming.id, ming.name, "gt-1", "Sew side seams", 10, 1500, 15000))
        }
    }

    private fun newBundle(itemId: String, pcs: Int, table: String, by: Account?): Bundle {
        val number = (bundles.filter { it.itemId == itemId }.maxOfOrNull { it.number } ?: 0) + 1
        val batch = item(itemId).batchId
        val b = Bundle("bn${nextId++}", itemId, number, "$batch-%02d".format(number), pcs, table, stamp(), by)
        garmentTasksOf(itemId).forEachIndexed { i, g -> b.tasks += Task("bt${nextId++}", b, g, i + 1) }
        bundles += b
        return b
    }

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        if (!call.lb) return null
        val (method, path) = route.split(' ', limit = 2)
        val seg = path.split('/')
        return when {
            route == "GET work-schedules" -> {
                call.account()
                server.ok(LbWorkScheduleListResponse(true, lineBoard.schedules.map { s -> s.copy(items = s.items.map(::summary)) }))
            }
            seg[0] == "work-schedule-items" && seg.size == 2 && method == "GET" -> {
                call.account()
                server.ok(LbWorkScheduleItemDetailResponse(true, detail(seg[1])))
            }
            seg[0] == "work-schedule-items" && seg.getOrNull(2) == "garment-tasks" && method == "GET" -> {
                call.account()
                server.ok(LbGarmentTaskOptionsResponse(true, garmentTasksOf(item(seg[1]).itemId).map { LbGarmentTaskOptionDto(it.id, it.name, it.unitPrice) }))
            }
            seg[0] == "work-schedule-items" && seg.getOrNull(2) == "sequences" && method == "POST" -> saveSequences(call, seg[1])
            seg[0] == "work-schedule-items" && seg.getOrNull(2) == "bundles" && method == "POST" -> saveBundles(call, seg[1])
            route == "POST bundles/scan" -> {
                allowAny(call, LbPerm.WORK_START_TASK, LbPerm.WORK_ASSIGN_WORKER, LbPerm.WORK_QC, LbPerm.WORK_ADD_PCS_TO_BUNDLE)
                val b = bundleByQr(call.body<LbBundleScanRequest>().payload)
                server.ok(LbBundleScanResponse(true, bundleDto(b), b.tasks.filter { !it.garmentTask.qc }.map(::taskDto), batch(b.itemId), b.tasks.filter { it.garmentTask.qc }.map(::taskDto)))
            }
            seg[0] == "bundles" && seg.size == 3 && method == "POST" -> {
                val b = bundles.firstOrNull { it.id == seg[1] } ?: throw Reject(404, "bundle_not_found")
                when (seg[2]) {
                    "start-tasks" -> startTasks(call, b)
                    "assign-tasks" -> assignTasks(call, b)
                    "qc-pass", "qc-failed" -> qc(call, b, seg[2] == "qc-pass")
                    "add-pcs" -> addPcs(call, b)
                    else -> null
                }
            }
            route == "GET me/assigned-tasks" -> {
                val me = allow(call, LbPerm.WORK_ASSIGNED_TASK)
                val filter = call.request.requestUrl?.queryParameter("filter") ?: "active"
                val mine = allTasks().filter { it.holder == me && isAssignedKind(it) && (it.status == "completed") == (filter == "done") }
                server.ok(LbAssignedTaskListResponse(true, filter, mine.map(::assignedDto)))
            }
            seg[0] == "me" && seg.getOrNull(1) == "assigned-tasks" && seg.size == 4 && method == "POST" -> assignedAction(call, seg[2], seg[3])
            seg[0] == "bartack" || seg[0] == "ironing" -> pieceWork(call, method, seg)
            route == "GET me/group-members" -> {
                val me = call.account()
                val group = me.group ?: throw Reject(403, "no_group")
                val members = server.accounts.filter { it.lineBoard && it.group == group }
                server.ok(LbGroupMembersResponse(true, group.id, members.map { LbGroupMemberDto(it.id, it.employeeNumber, it.name, it.position.orEmpty(), it.phone, it.role, null, it.profileImageId) }))
            }
            seg[0] == "additional-work-records" -> additionalWork(call, method, seg)
            else -> null
        }
    }

    // ---- Work schedules, sequences and bundles ----

    private fun item(id: String) = lineBoard.schedules.flatMap { it.items }.firstOrNull { it.itemId == id } ?: throw Reject(404, "ws_item_not_found")

    private fun garmentTasksOf(itemId: String) = garmentTasks[lineBoard.itemGarments[itemId]].orEmpty()

    private fun layers(itemId: String) = sequences[itemId].orEmpty().sumOf { it.layerCount }

    private fun summary(i: LbWorkScheduleItemSummaryDto): LbWorkScheduleItemSummaryDto {
        val own = bundles.filter { it.itemId == i.itemId }
        return i.copy(sequenceCount = sequences[i.itemId].orEmpty().size, totalLayers = layers(i.itemId), bundleCount = own.size, totalBundlePcs = own.sumOf { it.pcs })
    }

    private fun detail(itemId: String): LbWorkScheduleItemDetailDto {
        val base = lineBoard.scheduleItem(itemId) ?: throw Reject(404, "ws_item_not_found")
        return base.copy(
            sequences = sequences[itemId].orEmpty().mapIndexed { i, s ->
                LbSequenceDto(s.id, i + 1, s.layerCount, s.wasteKg, s.disposal, s.createdAt, s.by == null, s.by?.id, s.by?.name)
            },
            bundles = bundles.filter { it.itemId == itemId }.map {
                LbItemBundleDto(it.id, it.number, it.bundleId, it.pcs, it.table, it.createdAt, it.by == null, it.by?.id, it.by?.name)
            },
        )
    }

    private fun saveSequences(call: FactoryServer.Call, itemId: String): MockResponse {
        val me = allow(call, LbPerm.WORK_LAYERING_BUNDLING)
        item(itemId)
        val input = call.body<LbSequencesRequest>().sequences
        val old = sequences[itemId].orEmpty()
        input.forEach {
            if (it.layerCount <= 0) throw Reject(400, "invalid_layer_count")
            if ((it.fabricWasteKg ?: 0.0) < 0) throw Reject(400, "invalid_fabric_waste")
            if (it.id != null && old.none { s -> s.id == it.id }) throw Reject(400, "invalid_request")
        }
        sequences[itemId] = input.map { s ->
            val disposal = s.disposalMethod?.trim()?.takeIf { it.isNotEmpty() }
            old.firstOrNull { it.id == s.id }?.apply { layerCount = s.layerCount; wasteKg = s.fabricWasteKg; this.disposal = disposal }
                ?: Sequence("sq${nextId++}", s.layerCount, s.fabricWasteKg, disposal, stamp(), me)
        }.toMutableList()
        return server.ok(LbUpsertCountResponse(true, input.size))
    }

    private fun saveBundles(call: FactoryServer.Call, itemId: String): MockResponse {
        val me = allow(call, LbPerm.WORK_LAYERING_BUNDLING)
        item(itemId)
        val input = call.body<LbBundlesRequest>().bundles
        val old = bundles.filter { it.itemId == itemId }
        input.forEach {
            if (it.bundlePcs <= 0) throw Reject(400, "invalid_bundle_pcs")
            if (it.cuttingTableNo.isNullOrBlank()) throw Reject(400, "missing_cutting_table_no")
            if (it.id != null && old.none { b -> b.id == it.id }) throw Reject(400, "invalid_request")
        }
        if (input.sumOf { it.bundlePcs } > layers(itemId)) throw Reject(400, "exceeds_layers")
        bundles.removeAll { b -> b.itemId == itemId && input.none { it.id == b.id } }
        input.forEach { b ->
            val kept = old.firstOrNull { it.id == b.id }
            if (kept != null) { kept.pcs = b.bundlePcs; kept.table = b.cuttingTableNo!!.trim() } else newBundle(itemId, b.bundlePcs, b.cuttingTableNo!!.trim(), me)
        }
        return server.ok(LbUpsertCountResponse(true, input.size))
    }

    // ---- Bundles: scan, start, assign, QC, add PCs ----

    private fun bundleByQr(payload: String) = payload.trim().let { qr -> bundles.firstOrNull { it.bundleId == qr } } ?: throw Reject(404, "bundle_not_found")

    private fun allTasks() = bundles.flatMap { it.tasks }

    private fun bundleDto(b: Bundle): LbBundleDto {
        val schedule = lineBoard.schedules.first { s -> s.items.any { it.itemId == b.itemId } }
        return LbBundleDto(
            b.id, b.bundleId, b.number, b.pcs, b.table, "open", schedule.id, schedule.title, schedule.poNumber,
            item(b.itemId).batchId, b.qcFailed, b.added, b.effectivePcs, b.createdAt,
        )
    }

    private fun taskDto(t: Task) = LbBundleTaskDto(t.id, t.sortOrder, t.garmentTask.name, t.garmentTask.unitPrice, t.status, t.holder?.id, t.holder?.name)

    private fun available(itemId: String) = bundles.filter { it.itemId == itemId }.let { own -> own.sumOf { it.qcFailed } - own.sumOf { it.added } }

    private fun batch(itemId: String): LbBundleBatchDto {
        val own = bundles.filter { it.itemId == itemId }
        return LbBundleBatchDto(itemId, own.sumOf { it.qcFailed }, own.sumOf { it.added }, available(itemId))
    }

    /** Gives [tasks] to [who]; a pending one begins. Returns how many began. */
    private fun hand(tasks: List<Task>, who: Account): Int = tasks.count { t ->
        t.holder = who
        val begins = t.status == "pending"
        if (begins) { t.status = "in_progress"; t.startedAt = now(); t.runStartedAt = t.startedAt }
        begins
    }

    private fun startTasks(call: FactoryServer.Call, b: Bundle): MockResponse {
        val me = allow(call, LbPerm.WORK_START_TASK)
        val ids = call.body<LbStartTasksRequest>().taskIds
        val tasks = ids.map { id -> b.tasks.firstOrNull { it.id == id } }
        if (ids.isEmpty() || tasks.any { it == null || it.garmentTask.qc || it.status == "completed" || (it.holder != null && it.holder != me) }) {
            throw Reject(400, "invalid_start_tasks")
        }
        val started = hand(tasks.filterNotNull(), me)
        return server.ok(LbAssignTasksResponse(true, tasks.size, started, b.id, me.id))
    }

    private fun assignTasks(call: FactoryServer.Call, b: Bundle): MockResponse {
        val me = allow(call, LbPerm.WORK_ASSIGN_WORKER)
        val r = call.body<LbAssignTasksRequest>()
        val group = me.group ?: throw Reject(403, "no_group")
        val who = server.accounts.firstOrNull { it.lineBoard && it.id == r.lbUserId } ?: throw Reject(404, "assignee_not_found")
        if (who.group != group) throw Reject(403, "cross_group")
        val tasks = r.taskIds.map { id -> b.tasks.firstOrNull { it.id == id && !it.garmentTask.qc } ?: throw Reject(400, "tasks_not_in_bundle") }
        if (tasks.isEmpty()) throw Reject(400, "invalid_request")
        val started = hand(tasks, who)
        return server.ok(LbAssignTasksResponse(true, tasks.size, started, b.id, who.id))
    }

    private fun qc(call: FactoryServer.Call, b: Bundle, pass: Boolean): MockResponse {
        val me = allow(call, LbPerm.WORK_QC)
        val qcTaskId = if (pass) call.body<LbQcPassRequest>().qcTaskId else null
        val failed = if (pass) null else call.body<LbQcFailedRequest>()
        val qcTask = allTasks().firstOrNull { it.id == (qcTaskId ?: failed!!.qcTaskId) } ?: throw Reject(404, "qc_task_not_found")
        if (!qcTask.garmentTask.qc) throw Reject(400, "qc_task_not_qc")
        if (qcTask.bundle != b) throw Reject(400, "qc_task_not_in_bundle")
        val unassigned = b.tasks.filter { !it.garmentTask.qc && it.holder == null }
        if (unassigned.isNotEmpty()) {
            return server.ok(LbUnassignedTasksBody(false, "bundle_has_unassigned_tasks", null, unassigned.map { LbUnassignedTaskDto(it.garmentTask.name) }))
                .setResponseCode(409)
        }
        if (failed != null) {
            if (failed.pcs.isEmpty()) throw Reject(400, "empty_pcs")
            if (failed.pcs.size > b.effectivePcs) throw Reject(400, "exceeds_bundle_pcs")
            failed.pcs.forEach { pc ->
                if (pc.taskIds.isEmpty()) throw Reject(400, "pc_missing_tasks")
                if (pc.taskIds.any { id -> b.tasks.none { it.id == id && !it.garmentTask.qc } }) throw Reject(400, "tasks_not_in_bundle")
            }
            b.qcFailed += failed.pcs.size
        }
        qcTask.holder = me
        qcTask.status = "completed"
        qcTask.completedAt = now()
        qcTask.completedBy = me
        return if (failed == null) server.ok(OkResponse(true))
        else server.ok(LbQcFailedResponse(true, "qr${nextId++}", failed.pcs.size, LbQcFailedBundleDto(b.id)))
    }

    private fun addPcs(call: FactoryServer.Call, b: Bundle): MockResponse {
        allow(call, LbPerm.WORK_ADD_PCS_TO_BUNDLE)
        val n = call.body<LbAddPcsRequest>().addedPcs
        if (n <= 0) throw Reject(400, "invalid_amount")
        val left = available(b.itemId)
        if (n > left) return server.ok(LbExceedsAvailableBody(false, "exceeds_available", "Only $left PCs are available", left)).setResponseCode(409)
        b.added += n
        val own = bundles.filter { it.itemId == b.itemId }
        return server.ok(
            LbAddPcsResponse(
                true, "pa${nextId++}", LbAddPcsBundleDto(b.id, b.pcs, b.qcFailed, b.added, b.effectivePcs),
                LbAddPcsBatchDto(b.itemId, own.sumOf { it.qcFailed }, own.sumOf { it.added }, available(b.itemId)),
            ),
        )
    }

    // ---- My assigned tasks ----

    private fun isAssignedKind(t: Task) = !t.garmentTask.bartack && !t.garmentTask.ironing

    private fun assignedDto(t: Task): LbAssignedTaskDto {
        val b = t.bundle
        val schedule = lineBoard.schedules.first { s -> s.items.any { it.itemId == b.itemId } }
        val i = item(b.itemId)
        val g = t.garmentTask
        return LbAssignedTaskDto(
            t.id, g.name, t.sortOrder, g.unitPrice, g.tracked, g.qc, g.packing, t.status, t.startedAt?.toString(),
            t.completedAt?.toString(), t.completedAt?.toString(),
            LbAssignedBundleDto(b.id, b.bundleId, b.number, b.pcs, b.qcFailed, b.added, b.effectivePcs, b.table),
            LbAssignedBatchDto(i.itemId, i.batchId, i.garmentName), LbAssignedScheduleDto(schedule.id, schedule.poNumber, schedule.title),
        )
    }

    private fun assignedAction(call: FactoryServer.Call, id: String, action: String): MockResponse? {
        val me = allow(call, LbPerm.WORK_ASSIGNED_TASK)
        val t = allTasks().firstOrNull { it.id == id } ?: throw Reject(404, "not_found")
        if (t.holder != me) throw Reject(403, "forbidden")
        if (!isAssignedKind(t)) throw Reject(409, "task_not_tracked")
        when (action) {
            "complete" -> {
                if (t.status == "completed") throw Reject(409, "already_completed")
                stopClock(t)
                t.status = "completed"; t.completedAt = now(); t.completedBy = me
            }
            "reopen" -> {
                if (t.status != "completed") throw Reject(409, "not_completed")
                t.status = "in_progress"; t.completedAt = null; t.completedBy = null; t.runStartedAt = now()
            }
            else -> return null
        }
        return server.ok(LbAssignedTaskActionResponse(true, LbAssignedTaskStateDto(t.id, t.status, t.completedAt?.toString(), t.startedAt?.toString())))
    }

    // ---- Bartack and ironing ----

    private fun pieceWork(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        val bartack = seg[0] == "bartack"
        val me = allow(call, if (bartack) LbPerm.WORK_BARTACK_BUTTONHOLE else LbPerm.WORK_IRONING)
        val kind = { t: Task -> if (bartack) t.garmentTask.bartack else t.garmentTask.ironing }
        val wrongKind = if (bartack) "not_bartack" else "not_ironing"
        if (method != "POST") return null
        return when {
            seg.size == 2 && seg[1] == "scan" -> {
                val b = bundleByQr(if (bartack) call.body<LbBartackScanRequest>().bundleId else call.body<LbIroningScanRequest>().bundleId)
                val i = item(b.itemId)
                val schedule = lineBoard.schedules.first { s -> s.items.any { it.itemId == b.itemId } }
                val tasks = b.tasks.filter(kind)
                if (bartack) {
                    server.ok(
                        LbBartackScanResponse(
                            true, LbBartackBundleDto(b.id, b.bundleId, i.batchId, b.table, b.pcs, b.createdAt), LbBartackWorkScheduleDto(schedule.id),
                            LbBartackItemDto(i.itemId, i.garmentIdentifier, i.garmentName, i.garmentColor), tasks.map { bartackDto(it, me) },
                        ),
                    )
                } else {
                    server.ok(
                        LbIroningScanResponse(
                            true, LbIroningBundleDto(b.id, b.bundleId, i.batchId, b.table, b.pcs, b.createdAt), LbIroningWorkScheduleDto(schedule.id),
                            LbIroningItemDto(i.garmentName, i.garmentColor), tasks.map { ironingDto(it, me) },
                        ),
                    )
                }
            }
            seg.size == 2 && seg[1] == "confirm" -> {
                val ids = if (bartack) call.body<LbBartackConfirmRequest>().taskIds else call.body<LbIroningConfirmRequest>().taskIds
                val found = ids.mapNotNull { id -> allTasks().firstOrNull { it.id == id } }
                if (found.any { !kind(it) }) throw Reject(409, wrongKind)
                val taken = found.filter { it.holder == null }
                val paused = pauseRunning(me, kind, except = taken)
                taken.forEach { it.holder = me; it.status = "in_progress"; it.startedAt = now(); it.runStartedAt = it.startedAt }
                val notFound = ids.filter { id -> found.none { it.id == id } }
                val already = found.filter { it !in taken }.map { it.id }
                if (bartack) server.ok(LbBartackConfirmResponse(true, taken.map { it.id }, notFound, already, paused))
                else server.ok(LbIroningConfirmResponse(true, taken.map { it.id }, notFound, already, paused))
            }
            seg.size == 4 && seg[1] == "tasks" -> {
                val t = allTasks().firstOrNull { it.id == seg[2] } ?: throw Reject(404, "not_found")
                if (!kind(t)) throw Reject(409, wrongKind)
                if (t.holder == null) throw Reject(409, "not_assigned")
                if (t.holder != me) throw Reject(403, "forbidden")
                var paused = emptyList<String>()
                when (seg[3]) {
                    "complete" -> {
                        if (t.status == "completed") throw Reject(409, "not_assigned")
                        stopClock(t)
                        t.status = "completed"; t.completedAt = now(); t.completedBy = me; t.pausedAt = null
                    }
                    "cancel" -> {
                        if (t.status != "in_progress") throw Reject(409, "not_assigned")
                        stopClock(t)
                        t.status = "paused"; t.pausedAt = now()
                    }
                    "resume" -> {
                        if (t.status != "paused") throw Reject(409, "not_paused")
                        paused = pauseRunning(me, kind, except = listOf(t))
                        t.status = "in_progress"; t.pausedAt = null; t.runStartedAt = now()
                    }
                    else -> return null
                }
                val at = t.completedAt?.toString()
                if (bartack) server.ok(LbBartackTaskResponse(true, LbBartackTaskStateDto(t.id, t.status, me.id, at, t.runStartedAt?.toString(), t.pausedAt?.toString(), t.workedSec), paused))
                else server.ok(LbIroningTaskResponse(true, LbIroningTaskStateDto(t.id, t.status, me.id, at, t.runStartedAt?.toString(), t.pausedAt?.toString(), t.workedSec), paused))
            }
            else -> null
        }
    }

    /** Pauses [who]'s running tasks of this kind but [except]; gives their ids. */
    private fun pauseRunning(who: Account, kind: (Task) -> Boolean, except: List<Task>): List<String> =
        allTasks().filter { it.holder == who && kind(it) && it.status == "in_progress" && it !in except }.map {
            stopClock(it)
            it.status = "paused"
            it.pausedAt = now()
            it.id
        }

    private fun stopClock(t: Task) {
        t.runStartedAt?.let { t.workedSec += Duration.between(it, now()).seconds.toInt() }
        t.runStartedAt = null
    }

    private fun bartackDto(t: Task, me: Account) = LbBartackTaskDto(
        t.id, t.garmentTask.name, t.sortOrder, t.garmentTask.unitPrice, t.status, t.holder?.id, t.holder?.name, t.holder == me,
        t.startedAt?.toString(), t.completedAt?.toString(), t.completedBy?.name, t.runStartedAt?.toString(), t.pausedAt?.toString(), t.workedSec,
    )

    private fun ironingDto(t: Task, me: Account) = LbIroningTaskDto(
        t.id, t.garmentTask.name, t.sortOrder, t.garmentTask.unitPrice, t.status, t.holder?.id, t.holder?.name, t.holder == me,
        t.startedAt?.toString(), t.completedAt?.toString(), t.completedBy?.name, t.runStartedAt?.toString(), t.pausedAt?.toString(), t.workedSec,
    )

    // ---- Additional work ----

    private fun additionalWork(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        val record = { seg.getOrNull(1)?.let { id -> records.firstOrNull { it.id == id } } ?: throw Reject(404, "not_found") }
        return when {
            seg.size == 1 && method == "GET" -> {
                val mine = call.request.requestUrl?.queryParameter("mine") == "1"
                val me = allow(call, if (mine) LbPerm.WORK_RECORD_COUPON else LbPerm.WORK_COUPON_APPROVAL)
                val status = call.request.requestUrl?.queryParameter("status")
                val list = records.filter { (!mine || it.by == me) && (status == null || it.status == status) }.sortedByDescending { it.submittedAt }
                server.ok(LbAdditionalWorkListResponse(true, list.map(::rowDto)))
            }
            seg.size == 1 && method == "POST" -> {
                val me = allow(call, LbPerm.WORK_RECORD_COUPON)
                val r = call.body<LbAdditionalWorkRequest>()
                val rec = Record("aw${nextId++}", checkedItem(r), me, stamp())
                rec.items = rowsOf(r)
                records += rec
                server.ok(LbAdditionalWorkCreateResponse(true, rec.id))
            }
            seg.size == 2 && method == "GET" -> {
                val me = call.account()
                val rec = record()
                if (rec.by != me && me.mobilePermissions?.contains(LbPerm.WORK_COUPON_APPROVAL) == false) throw Reject(403, "forbidden")
                server.ok(LbAdditionalWorkDetailResponse(true, detailDto(rec)))
            }
            seg.size == 2 && (method == "PATCH" || method == "DELETE") -> {
                val me = allow(call, LbPerm.WORK_RECORD_COUPON)
                val rec = record()
                if (rec.by != me) throw Reject(403, "forbidden")
                if (rec.status != LB_AW_SUBMITTED) throw Reject(409, "not_submitted")
                if (method == "DELETE") {
                    records.remove(rec)
                    return server.ok(OkResponse(true))
                }
                val r = call.body<LbAdditionalWorkRequest>()
                if (checkedItem(r) != rec.itemId) throw Reject(400, "invalid_request")
                rec.items = rowsOf(r)
                rec.updatedAt = stamp()
                server.ok(LbAdditionalWorkDetailResponse(true, detailDto(rec)))
            }
            seg.size == 3 && seg[2] == "confirm" && method == "POST" -> {
                val me = allow(call, LbPerm.WORK_COUPON_APPROVAL)
                val rec = record()
                if (rec.status != LB_AW_SUBMITTED) throw Reject(409, "already_confirmed")
                rec.status = LB_AW_CONFIRMED
                rec.confirmedAt = stamp()
                rec.confirmedBy = me
                server.ok(OkResponse(true))
            }
            else -> null
        }
    }

    /** The request's batch id, once its schedule and batch are known. */
    private fun checkedItem(r: LbAdditionalWorkRequest): String {
        val schedule = lineBoard.schedules.firstOrNull { it.id == r.workScheduleId } ?: throw Reject(404, "work_schedule_not_found")
        if (schedule.items.none { it.itemId == r.workScheduleItemId }) throw Reject(404, "work_schedule_item_not_found")
        return r.workScheduleItemId
    }

    private fun rowsOf(r: LbAdditionalWorkRequest): List<LbAdditionalWorkItemDto> {
        if (r.items.isEmpty()) throw Reject(400, "empty_items")
        return r.items.map {
            if (it.quantity <= 0) throw Reject(400, "invalid_quantity")
            val who = server.accounts.firstOrNull { a -> a.lineBoard && a.id == it.targetLbUserId } ?: throw Reject(404, "user_not_found")
            val task = garmentTasksOf(r.workScheduleItemId).firstOrNull { g -> g.id == it.garmentTaskId } ?: throw Reject(404, "task_not_found")
            LbAdditionalWorkItemDto("awi${nextId++}", who.id, who.name, task.id, task.name, it.quantity, task.unitPrice, task.unitPrice * it.quantity)
        }
    }

    private fun rowDto(r: Record): LbAdditionalWorkRowDto {
        val d = detailDto(r)
        return LbAdditionalWorkRowDto(
            d.id, d.workScheduleId, d.workScheduleTitle, d.workSchedulePoNumber, d.workScheduleItemId, d.batchId, d.garmentName, d.status,
            d.createdByLbUserId, false, d.createdByName, d.submittedAt, d.confirmedAt, d.confirmedByLbUserId, false, d.confirmedByName,
            d.items.size, d.totalAmount,
        )
    }

    private fun detailDto(r: Record): LbAdditionalWorkDetailDto {
        val schedule = lineBoard.schedules.first { s -> s.items.any { it.itemId == r.itemId } }
        val i = item(r.itemId)
        return LbAdditionalWorkDetailDto(
            r.id, schedule.id, schedule.title, schedule.poNumber, i.itemId, i.batchId, i.garmentName, r.status, r.by.id, false, r.by.name,
            r.submittedAt, r.confirmedAt, r.confirmedBy?.id, false, r.confirmedBy?.name, r.updatedAt, r.items, r.items.sumOf { it.amountSnapshot },
        )
    }

    // ---- Helpers ----

    private fun allow(call: FactoryServer.Call, permission: String) = allowAny(call, permission)

    private fun allowAny(call: FactoryServer.Call, vararg permissions: String): Account {
        val a = call.account()
        if (a.mobilePermissions?.let { held -> permissions.none { it in held } } == true) throw Reject(403, "forbidden")
        return a
    }

    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS)

    private fun stamp() = now().toString()
}
