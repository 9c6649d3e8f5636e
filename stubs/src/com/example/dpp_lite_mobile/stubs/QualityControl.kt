/*
 * The stand-in's quality control, scanning, shipping-to-shop and retail QC endpoints (part of the
 * factory server stand-in, see FactoryServer.kt), on the work-job model of WorkJobs.kt: a scanned
 * item's tasks claimed, QC review of an item (pass, or fail with the defective tasks), QC task
 * review by a worker who may QC (each task's pass or fail recorded once), the tasks sent back to
 * their worker for rework, final QC by QR, shipping a passed item to a shop (pending until the
 * shipping screen confirms it, in Histories.kt, from the same [QualityControl.shipments]), and the
 * shop's retail QC (pass, fail with a reason, judged again, or the item reported as sent to the
 * wrong shop).
 *
 * Seed data (accounts from FactoryServer, jobs from WorkJobs):
 *   Shops      the master data stand-in's p1 SH-001 "Vientiane Central" and p2 SH-002
 *              "Luang Prabang Market"; the shop worker S001 (Kham) works at p1.
 *   FGB job    fj6, 40 days ago, gm1, 7 items, every task done by W001 (Noy):
 *              item 1 QC-passed and shipped to p1; item 2 QC-passed and shipped to p2;
 *              item 3 QC-passed, shipped to p1 and passed by the shop's retail QC;
 *              item 4 failed QC by V001 (Bounmy) on Sewing, "Loose stitching" (W001's rework);
 *              items 5 to 7 QC-passed and sent by V001, waiting to ship: 5 to p1, 6 and 7 to p2.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.network.AssignTasksConflictBody
import com.example.dpp_lite_mobile.network.AssignTasksRequest
import com.example.dpp_lite_mobile.network.CreateShipmentRequest
import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.network.FinalQcFailRequest
import com.example.dpp_lite_mobile.network.FinalQcFailResponse
import com.example.dpp_lite_mobile.network.FinalQcFailedTaskDto
import com.example.dpp_lite_mobile.network.FinalQcItemDto
import com.example.dpp_lite_mobile.network.FinalQcPassResponse
import com.example.dpp_lite_mobile.network.ITEM_STATUS_COMPLETED
import com.example.dpp_lite_mobile.network.ITEM_STATUS_QC_FAILED
import com.example.dpp_lite_mobile.network.ItemStatusResponse
import com.example.dpp_lite_mobile.network.QcDetailResponse
import com.example.dpp_lite_mobile.network.QcDetailTaskDto
import com.example.dpp_lite_mobile.network.QcFailRequest
import com.example.dpp_lite_mobile.network.QcFailResponse
import com.example.dpp_lite_mobile.network.QcFailedItemDto
import com.example.dpp_lite_mobile.network.QcFailedTaskDto
import com.example.dpp_lite_mobile.network.QcFailedTasksResponse
import com.example.dpp_lite_mobile.network.QcPassResponse
import com.example.dpp_lite_mobile.network.QcReviewItemDto
import com.example.dpp_lite_mobile.network.QcReviewedTaskDto
import com.example.dpp_lite_mobile.network.QcTaskDto
import com.example.dpp_lite_mobile.network.QcTaskReviewRequest
import com.example.dpp_lite_mobile.network.QcTaskReviewResponse
import com.example.dpp_lite_mobile.network.QcTasksResponse
import com.example.dpp_lite_mobile.network.ReportWrongShopItemDto
import com.example.dpp_lite_mobile.network.ReportWrongShopRequest
import com.example.dpp_lite_mobile.network.ReportWrongShopResponse
import com.example.dpp_lite_mobile.network.RetailQcItemDto
import com.example.dpp_lite_mobile.network.RetailQcPrecheckItemDto
import com.example.dpp_lite_mobile.network.RetailQcPrecheckResponse
import com.example.dpp_lite_mobile.network.RetailQcRequest
import com.example.dpp_lite_mobile.network.RetailQcResponse
import com.example.dpp_lite_mobile.network.ScanByQrResponse
import com.example.dpp_lite_mobile.network.ScanItemDto
import com.example.dpp_lite_mobile.network.ScanTaskDto
import com.example.dpp_lite_mobile.network.ShipmentItemDto
import com.example.dpp_lite_mobile.network.ShipmentResponse
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import okhttp3.mockwebserver.MockResponse

private val QC_ROLES = setOf("admin", "supervisor", "manager", "generalManager")
private const val RETAIL_REASON_MAX = 500

/** An item sent to [shop]: "pending" until the shop's delivery is confirmed, then "shipped". */
internal class Shipment(val item: JobItem, val shop: FgbShopDto, var status: String, val at: Instant, val by: Account)

/** A shop's retail QC verdict on an item ("pass" or "failed"); judging again replaces it. */
internal class RetailCheck(val status: String, val reason: String?, val at: Instant, val by: Account)

internal class QualityControl(private val server: FactoryServer) : Area {
    private val jobs get() = server.workJobs
    val shops get() = server.masterData.shops
    /** The shop each shop worker works at, by account id. */
    val shopOf = hashMapOf("u2" to "p1")
    val shipments = mutableListOf<Shipment>()
    val retailChecks = HashMap<String, RetailCheck>()
    val wrongShopReports = mutableListOf<Pair<JobItem, Account>>()
    /** When each item task passed QC, by task id: a task is judged once. */
    val taskPassedAt = HashMap<String, Instant>()

    init {
        val zone = ZoneId.systemDefault()
        val day = LocalDate.now(zone).minusDays(40)
        val at = day.atTime(9, 0).atZone(zone).toInstant()
        val noy = jobs.account("u1")
        val bounmy = jobs.account("u3")
        val job = jobs.addJob("fj6", day, jobs.garments[0], 7, null, at)
        job.items.forEach { item ->
            item.tasks.forEach { t ->
                complete(t, noy, at)
                jobs.records += jobs.record(noy, job, t.garmentTask, at, item = item)
            }
        }
        (job.items - job.items[3]).forEach { pass(it, bounmy, at) }
        shipments += Shipment(job.items[0], shops[0], "shipped", at, bounmy)
        shipments += Shipment(job.items[1], shops[1], "shipped", at, bounmy)
        shipments += Shipment(job.items[2], shops[0], "shipped", at, bounmy)
        shipments += Shipment(job.items[4], shops[0], "pending", at, bounmy)
        job.items.drop(5).forEach { shipments += Shipment(it, shops[1], "pending", at, bounmy) }
        retailChecks[job.items[2].id] = RetailCheck("pass", null, at, jobs.account("u2"))
        fail(job.items[3], job.items[3].tasks.filter { it.garmentTask.workName == "Sewing" }, "Loose stitching", bounmy, at)
    }

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        if (call.lb) return null
        val table: List<Pair<String, (List<String>) -> MockResponse>> = listOf(
            "GET fgb-work-job-items/by-qr/*" to { a -> scan(call, a[0]) },
            "POST fgb-work-job-items/*/assign-tasks" to { a -> assignTasks(call, a[0]) },
            "GET fgb-work-job-items/by-qr/*/status" to { a -> status(call, a[0]) },
            "POST fgb-work-job-items/*/qc-pass" to { a -> qcPass(call, a[0]) },
            "POST fgb-work-job-items/*/qc-fail" to { a -> qcFail(call, a[0]) },
            "GET fgb-work-job-items/by-qr/*/qc-tasks" to { a -> qcTasks(call, a[0]) },
            "POST fgb-work-job-items/by-qr/*/qc-task-review" to { a -> qcTaskReview(call, a[0]) },
            "GET me/qc-failed-tasks" to { _ -> myQcFailed(call) },
            "GET fgb-work-job-items/by-qr/*/qc-detail" to { a -> qcDetail(call, a[0]) },
            "POST fgb-work-job-items/by-qr/*/qc-pass" to { a -> finalPass(call, a[0]) },
            "POST fgb-work-job-items/by-qr/*/qc-fail" to { a -> finalFail(call, a[0]) },
            "POST shipments" to { _ -> ship(call) },
            "GET retail-qc/by-qr/*" to { a -> retailPrecheck(call, a[0]) },
            "POST retail-qc" to { _ -> retailSubmit(call) },
            "POST retail-qc/report-wrong-shop" to { _ -> reportWrongShop(call) },
        )
        for ((pattern, handler) in table) {
            val args = jobs.match(route, pattern) ?: continue
            return handler(args)
        }
        return null
    }

    // ── The model's changes ──────────────────────────────

    private fun complete(t: ItemTask, by: Account, at: Instant) {
        if (t.assignedTo == null) {
            t.assignedTo = by
            t.assignedAt = at
        }
        t.finishedAt = at
        t.finishedBy = by
        t.completedAt = at
        t.completedBy = by
    }

    private fun pass(item: JobItem, by: Account, at: Instant) {
        item.tasks.forEach { it.qcFailedAt = null; taskPassedAt[it.id] = at }
        item.qcFailedReason = null
        item.qcPassedAt = at
        item.qcPassedBy = by
        item.updatedAt = at
        item.tasks.forEach { jobs.itemEvents += ItemEvent(jobs.newId("ev"), item, "qcPass", by, it.garmentTask.workName, ITEM_STATUS_COMPLETED, item.status, at) }
    }

    /** The failed tasks go back to their worker: open again, marked with the failure. */
    private fun fail(item: JobItem, tasks: List<ItemTask>, reason: String?, by: Account, at: Instant) {
        val before = item.status
        tasks.forEach {
            it.qcFailedAt = at
            it.finishedAt = null
            it.finishedBy = null
            it.completedAt = null
            it.completedBy = null
        }
        item.qcFailedReason = reason
        item.updatedAt = at
        tasks.forEach { jobs.itemEvents += ItemEvent(jobs.newId("ev"), item, "qcFail", by, it.garmentTask.workName, before, item.status, at) }
    }

    // ── Lookups and checks ──────────────────────────────

    private fun item(qrUuid: String) =
        jobs.items.firstOrNull { it.qrUuid == qrUuid && it.job.deletedAt == null } ?: throw Reject(404, "item_not_found")

    private fun itemById(id: String) =
        jobs.items.firstOrNull { it.id == id && it.job.deletedAt == null } ?: throw Reject(404, "item_not_found")

    /** The signed-in account, which must be allowed to do QC: a manager role, or a worker who may QC. */
    private fun inspector(call: FactoryServer.Call) =
        call.account().also { if (it.role !in QC_ROLES && !it.qcAuthority) throw Reject(403, "forbidden") }

    private fun tasksOf(item: JobItem, ids: List<String>) =
        ids.distinct().map { id -> item.tasks.firstOrNull { it.id == id } ?: throw Reject(404, "task_not_found") }

    private fun shipmentOf(item: JobItem) = shipments.lastOrNull { it.item == item }

    // ── DTOs ──────────────────────────────

    private fun JobItem.scanDto() = ScanItemDto(
        id, itemId, status, job.garment.identifier, job.garment.alias, job.garment.size,
        "https://dpp.example/q/$qrUuid", qcFailedReason, createdAt.toString(), updatedAt.toString(),
    )

    private fun ItemTask.scanDto() = ScanTaskDto(
        id, garmentTask.workName, garmentTask.unitPrice, garmentTask.currency, garmentTask.sortOrder,
        assignedTo?.id, assignedTo?.name, assignedAt?.toString(), completedAt?.toString(), completedBy?.id, completedBy?.name,
    )

    private fun scanReply(item: JobItem) = server.ok(ScanByQrResponse(true, item.scanDto(), item.tasks.map { it.scanDto() }))

    private fun ItemTask.reviewedDto() = QcReviewedTaskDto(
        id, garmentTask.workName, garmentTask.sortOrder, garmentTask.unitPrice, garmentTask.currency, garmentTask.runsQc,
        assignedTo?.id, assignedTo?.name, assignedAt?.toString(), finishedAt?.toString(), finishedBy?.id, finishedBy?.name,
        completedAt?.toString(), completedBy?.id, completedBy?.name, qcFailedAt?.toString(),
    )

    private fun ItemTask.detailDto() = QcDetailTaskDto(
        id, garmentTask.workName, garmentTask.sortOrder, garmentTask.unitPrice, garmentTask.currency, garmentTask.runsQc,
        assignedTo?.id, assignedTo?.name, assignedAt?.toString(), finishedAt?.toString(), finishedBy?.id, finishedBy?.name,
        completedAt?.toString(), completedBy?.id, completedBy?.name, qcFailedAt?.toString(),
    )

    private fun JobItem.finalDto() = FinalQcItemDto(id, itemId, status, qcFailedReason, updatedAt.toString())

    // ── Scan: open an item and claim its tasks ──────────────────────────────

    private fun scan(call: FactoryServer.Call, qrUuid: String): MockResponse {
        call.account()
        return scanReply(item(qrUuid))
    }

    /** Claims the tasks for the caller; a task someone holds or has done is a conflict, and nothing is claimed. */
    private fun assignTasks(call: FactoryServer.Call, itemId: String): MockResponse {
        val me = call.account()
        val ids = call.body<AssignTasksRequest>().taskIds
        if (ids.isEmpty()) throw Reject(400, "task_ids_required")
        val item = itemById(itemId)
        val tasks = tasksOf(item, ids)
        val taken = tasks.filter { it.assignedTo != null || it.completedAt != null }
        if (taken.isNotEmpty()) {
            return server.ok(AssignTasksConflictBody(false, "conflict", "tasks already taken", taken.map { it.id }))
                .setResponseCode(409)
        }
        val at = Instant.now()
        val before = item.status
        tasks.forEach {
            it.assignedTo = me
            it.assignedAt = at
            jobs.itemEvents += ItemEvent(jobs.newId("ev"), item, "claim", me, it.garmentTask.workName, before, item.status, at)
        }
        item.updatedAt = at
        return scanReply(item)
    }

    // ── QC review of an item (pass / fail with the defective tasks) ──────────────────────────────

    private fun status(call: FactoryServer.Call, qrUuid: String): MockResponse {
        call.account()
        val item = item(qrUuid)
        return server.ok(
            ItemStatusResponse(
                true, item.id, item.itemId, item.status, item.qcFailedReason, item.job.scheduledDate.toString(),
                item.job.garment.alias, item.job.garment.size, item.updatedAt.toString(), item.tasks.map { it.scanDto() },
            ),
        )
    }

    private fun qcPass(call: FactoryServer.Call, itemId: String): MockResponse {
        val me = inspector(call)
        val item = itemById(itemId)
        if (item.qcPassedAt != null) throw Reject(409, "already_passed")
        if (item.status != ITEM_STATUS_COMPLETED) throw Reject(409, "not_completed")
        pass(item, me, Instant.now())
        return server.ok(QcPassResponse(true, item.scanDto()))
    }

    private fun qcFail(call: FactoryServer.Call, itemId: String): MockResponse {
        val me = inspector(call)
        val body = call.body<QcFailRequest>()
        if (body.reason.isBlank()) throw Reject(400, "reason_required")
        if (body.defectiveTaskIds.isEmpty()) throw Reject(400, "defective_tasks_required")
        val item = itemById(itemId)
        val tasks = tasksOf(item, body.defectiveTaskIds)
        if (item.qcPassedAt != null) throw Reject(409, "already_passed")
        if (item.status != ITEM_STATUS_COMPLETED && item.status != ITEM_STATUS_QC_FAILED) throw Reject(409, "not_completed")
        if (tasks.any { it.completedAt == null }) throw Reject(409, "task_not_completed")
        fail(item, tasks, body.reason.trim(), me, Instant.now())
        return server.ok(QcFailResponse(true, item.scanDto(), item.tasks.map { it.scanDto() }))
    }

    // ── QC task review (a worker who may QC judges the QC tasks, each once) ──────────────────────────────

    private fun qcTasks(call: FactoryServer.Call, qrUuid: String): MockResponse {
        inspector(call)
        val item = item(qrUuid)
        val tasks = item.tasks.filter { it.garmentTask.runsQc }
        if (tasks.isEmpty()) throw Reject(404, "no_qc_tasks")
        return server.ok(
            QcTasksResponse(
                true, item.id, item.itemId, item.job.id, item.job.jobId, item.job.garment.alias, item.job.garment.size,
                item.job.garment.identifier,
                tasks.map { t ->
                    QcTaskDto(
                        t.id, t.garmentTask.workName, t.garmentTask.sortOrder, t.garmentTask.unitPrice, t.garmentTask.currency,
                        t.assignedTo?.id, t.assignedTo?.name, t.assignedAt?.toString(), t.finishedAt?.toString(), t.finishedBy?.id,
                        t.finishedBy?.name, t.completedAt?.toString(), t.completedBy?.id, t.completedBy?.name,
                        t.completedBy?.profileImageId, t.assignedTo?.profileImageId, t.qcFailedAt?.toString(),
                        reviewable = t.completedAt != null && t.id !in taskPassedAt,
                    )
                },
            ),
        )
    }

    private fun qcTaskReview(call: FactoryServer.Call, qrUuid: String): MockResponse {
        val me = inspector(call)
        val body = call.body<QcTaskReviewRequest>()
        if (body.passedTaskIds.isEmpty() && body.failedTaskIds.isEmpty()) throw Reject(400, "empty_review")
        if (body.passedTaskIds.any { it in body.failedTaskIds }) throw Reject(400, "conflicting_review")
        val item = item(qrUuid)
        val passed = tasksOf(item, body.passedTaskIds)
        val failed = tasksOf(item, body.failedTaskIds)
        if ((passed + failed).any { !it.garmentTask.runsQc }) throw Reject(400, "not_qc_task")
        if ((passed + failed).any { it.completedAt == null || it.id in taskPassedAt }) throw Reject(409, "not_completed")
        val at = Instant.now()
        passed.forEach {
            taskPassedAt[it.id] = at
            it.qcFailedAt = null
            jobs.itemEvents += ItemEvent(jobs.newId("ev"), item, "qcPass", me, it.garmentTask.workName, item.status, item.status, at)
        }
        if (failed.isNotEmpty()) fail(item, failed, body.reason?.trim()?.ifEmpty { null }, me, at)
        return server.ok(
            QcTaskReviewResponse(
                true,
                QcReviewItemDto(item.id, item.itemId, item.status, item.qcFailedReason, item.updatedAt.toString()),
                (passed + failed).map { it.reviewedDto() },
            ),
        )
    }

    /** The caller's tasks that QC sent back and that are not done again yet, by item. */
    private fun myQcFailed(call: FactoryServer.Call): MockResponse {
        val me = call.account()
        val items = jobs.items.filter { it.job.deletedAt == null }.mapNotNull { item ->
            val mine = item.tasks.filter { it.assignedTo == me && it.qcFailedAt != null && it.completedAt == null }
            if (mine.isEmpty()) return@mapNotNull null
            QcFailedItemDto(
                item.id, item.itemId, item.job.id, item.job.jobId, item.job.garment.alias, item.job.garment.size,
                item.job.scheduledDate.toString(), item.status, item.qcFailedReason,
                mine.map { QcFailedTaskDto(it.id, it.garmentTask.workName, it.qcFailedAt.toString()) },
            )
        }
        return server.ok(QcFailedTasksResponse(true, items.sumOf { it.tasks.size }, items.size, items))
    }

    // ── Final QC by QR ──────────────────────────────

    private fun canPass(item: JobItem) = item.qcPassedAt == null && item.tasks.all { it.completedAt != null }

    private fun canFail(item: JobItem) = item.qcPassedAt == null && item.tasks.any { it.completedAt != null || it.qcFailedAt != null }

    private fun qcDetail(call: FactoryServer.Call, qrUuid: String): MockResponse {
        inspector(call)
        val item = item(qrUuid)
        return server.ok(
            QcDetailResponse(
                true, item.id, item.itemId, item.status, item.qcFailedReason, item.job.id, item.job.jobId,
                item.job.scheduledDate.toString(), item.job.garment.identifier, item.job.garment.alias, item.job.garment.size,
                item.createdAt.toString(), item.updatedAt.toString(), canPass(item), canFail(item),
                item.tasks.map { it.detailDto() },
            ),
        )
    }

    private fun finalPass(call: FactoryServer.Call, qrUuid: String): MockResponse {
        val me = inspector(call)
        val item = item(qrUuid)
        if (!canPass(item)) throw Reject(409, "invalid_transition")
        pass(item, me, Instant.now())
        return server.ok(FinalQcPassResponse(true, item.finalDto()))
    }

    private fun finalFail(call: FactoryServer.Call, qrUuid: String): MockResponse {
        val me = inspector(call)
        val body = call.body<FinalQcFailRequest>()
        if (body.failedTaskIds.isEmpty()) throw Reject(400, "failed_tasks_required")
        val item = item(qrUuid)
        val tasks = tasksOf(item, body.failedTaskIds)
        if (!canFail(item)) throw Reject(409, "invalid_transition")
        fail(item, tasks, body.reason?.trim()?.ifEmpty { null }, me, Instant.now())
        return server.ok(
            FinalQcFailResponse(
                true, item.finalDto(),
                tasks.map { FinalQcFailedTaskDto(it.id, it.garmentTask.workName, it.garmentTask.sortOrder, it.assignedTo?.name, it.qcFailedAt?.toString()) },
            ),
        )
    }

    /** Sends a QC-passed item to a shop; it waits there as pending until the delivery is confirmed. */
    private fun ship(call: FactoryServer.Call): MockResponse {
        val me = inspector(call)
        val body = call.body<CreateShipmentRequest>()
        val shop = shops.firstOrNull { it.id == body.shopId } ?: throw Reject(404, "shop_not_found")
        val item = item(body.qrUuid)
        if (item.qcPassedAt == null || shipmentOf(item) != null) throw Reject(409, "not_completed")
        val shipment = Shipment(item, shop, "pending", Instant.now(), me).also { shipments += it }
        return server.ok(ShipmentResponse(true, ShipmentItemDto(item.itemId, item.qrUuid, shipment.status, shop.id, shipment.at.toString())))
    }

    // ── Retail QC at the shop ──────────────────────────────

    /** The signed-in shop worker's shop. */
    private fun myShop(call: FactoryServer.Call): Pair<Account, FgbShopDto> {
        val me = call.account()
        if (me.role != "shopWorker") throw Reject(403, "forbidden")
        val shop = shops.firstOrNull { it.id == shopOf[me.id] } ?: throw Reject(403, "no_shop_assigned")
        return me to shop
    }

    private fun retailPrecheck(call: FactoryServer.Call, qrUuid: String): MockResponse {
        val (_, shop) = myShop(call)
        val item = item(qrUuid)
        val shipment = shipmentOf(item)?.takeIf { it.status == "shipped" }
        val check = retailChecks[item.id]
        val dto = RetailQcPrecheckItemDto(
            item.itemId, item.qrUuid, item.job.garment.alias, item.job.garment.size,
            check?.status, check?.at?.toString(), check?.reason, shipment?.shop?.name, shipment?.at?.toString(),
        )
        val reason = when {
            shipment == null -> "not_shipped"
            shipment.shop != shop -> "wrong_shop"
            check != null -> "already_judged"
            else -> null
        }
        return server.ok(RetailQcPrecheckResponse(true, reason == null || reason == "already_judged", reason, dto))
    }

    /** The shop's item: shipped, and to this shop. */
    private fun shopItem(shop: FgbShopDto, qrUuid: String): JobItem {
        val item = item(qrUuid)
        val shipment = shipmentOf(item)?.takeIf { it.status == "shipped" } ?: throw Reject(409, "not_shipped")
        if (shipment.shop != shop) throw Reject(409, "wrong_shop")
        return item
    }

    private fun retailSubmit(call: FactoryServer.Call): MockResponse {
        val (me, shop) = myShop(call)
        val body = call.body<RetailQcRequest>()
        if (body.status != "pass" && body.status != "failed") throw Reject(400, "invalid_status")
        val reason = body.reason?.trim()?.ifEmpty { null }
        if ((reason?.length ?: 0) > RETAIL_REASON_MAX) throw Reject(400, "reason_too_long")
        val item = shopItem(shop, body.qrUuid)
        val check = RetailCheck(body.status, reason, Instant.now(), me).also { retailChecks[item.id] = it }
        return server.ok(RetailQcResponse(true, RetailQcItemDto(item.itemId, item.qrUuid, check.status, check.at.toString(), check.reason)))
    }

    private fun reportWrongShop(call: FactoryServer.Call): MockResponse {
        val (me, shop) = myShop(call)
        val item = item(call.body<ReportWrongShopRequest>().qrUuid)
        val shipment = shipmentOf(item)?.takeIf { it.status == "shipped" } ?: throw Reject(409, "not_shipped")
        if (shipment.shop == shop) throw Reject(409, "not_wrong_shop")
        wrongShopReports += item to me
        return server.ok(ReportWrongShopResponse(true, ReportWrongShopItemDto(item.itemId)))
    }
}
