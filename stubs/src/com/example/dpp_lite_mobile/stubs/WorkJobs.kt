/*
 * The stand-in's production state and its work-job endpoints (part of the factory server stand-in,
 * see FactoryServer.kt): FGB work jobs with their items (one per ordered unit, each with a QR uuid
 * and the garment's tasks), the pieces workers start and complete in the piece workflow, the
 * line-batch work jobs with their processes and process lines, and the work records (who did which
 * task of which job when, at what rate) that histories and earnings are computed from.
 *
 * Garments and their tasks are referred to here by id and name (the master data stand-in keeps the
 * full records). The other areas read and change the collections below directly.
 *
 * Seed data (dates relative to today; accounts from FactoryServer):
 *   Garments  gm1 TS-01 "Polo shirt" M: gt1 Cutting 2000, gt2 Sewing 5000 (QC), gt3 Collar 3000 (QC),
 *               gt4 Ironing 1000 (LAK a piece)
 *             gm2 PT-02 "Work trousers" L: gt5 Cutting 2500, gt6 Sewing 6000 (QC), gt7 Hemming 1500
 *   FGB jobs  fj1 today, gm1, 3 ordered, due in 3 days; item 1 cut by W001 (Noy), piece p1 of W002
 *               (Lah) pending QC, piece p2 of W001 in progress (all four tasks)
 *             fj2 today, gm2, 2 ordered; piece p3 of W001 failed QC by V001 (rework)
 *             fj3 5 days ago, gm1, 2 ordered, due yesterday (delayed), fabric waste 0.4 kg CT-100
 *             fj4 2 days ago, gm2, 1 ordered, deleted
 *             fj5 3 days ago, gm1, 1 ordered, every task done by W001 and the piece QC-passed
 *   Processes (line batch) pr1 cutting (CUT-1), pr2 sewing_assembly (SEW-1, SEW-2), pr3 packaging
 *   Line-batch jobs lj1 today, gm1, 50 targeted (20 produced, 15 QC-passed, 1 discarded)
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.network.AddFgbItemsRequest
import com.example.dpp_lite_mobile.network.AddFgbItemsResponse
import com.example.dpp_lite_mobile.network.BatchLineDto
import com.example.dpp_lite_mobile.network.BulkDeleteFgbWorkJobsRequest
import com.example.dpp_lite_mobile.network.BulkDeleteRequest
import com.example.dpp_lite_mobile.network.BulkDeleteResponse
import com.example.dpp_lite_mobile.network.CompletePieceRequest
import com.example.dpp_lite_mobile.network.CreateFgbWorkJobRequest
import com.example.dpp_lite_mobile.network.CreateFgbWorkJobResponse
import com.example.dpp_lite_mobile.network.CreateLineRequest
import com.example.dpp_lite_mobile.network.CreateProcessRequest
import com.example.dpp_lite_mobile.network.CreateWorkJobRequest
import com.example.dpp_lite_mobile.network.CreateWorkJobResponse
import com.example.dpp_lite_mobile.network.DeleteFgbWorkJobRequest
import com.example.dpp_lite_mobile.network.FACTORY_MODE_FGB
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.FabricWasteEntryDto
import com.example.dpp_lite_mobile.network.FgbPieceTaskDto
import com.example.dpp_lite_mobile.network.FgbWorkJobCounts
import com.example.dpp_lite_mobile.network.FgbWorkJobDetailResponse
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.FgbWorkJobItemDetailDto
import com.example.dpp_lite_mobile.network.FgbWorkJobItemTaskDto
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import com.example.dpp_lite_mobile.network.FgbWorkJobWorkerDto
import com.example.dpp_lite_mobile.network.FgbWorkJobsResponse
import com.example.dpp_lite_mobile.network.GarmentTaskForJobDto
import com.example.dpp_lite_mobile.network.GarmentTasksForJobResponse
import com.example.dpp_lite_mobile.network.ActiveTaskItem
import com.example.dpp_lite_mobile.network.ITEM_STATUS_COMPLETED
import com.example.dpp_lite_mobile.network.ITEM_STATUS_IN_PROGRESS
import com.example.dpp_lite_mobile.network.ITEM_STATUS_PENDING
import com.example.dpp_lite_mobile.network.ITEM_STATUS_QC_FAILED
import com.example.dpp_lite_mobile.network.JobMaterialComponentDto
import com.example.dpp_lite_mobile.network.JobMaterialTextileDto
import com.example.dpp_lite_mobile.network.JobMaterialThreadDto
import com.example.dpp_lite_mobile.network.JobMaterialsDto
import com.example.dpp_lite_mobile.network.JobMaterialsResponse
import com.example.dpp_lite_mobile.network.MyActiveTasksResponse
import com.example.dpp_lite_mobile.network.OkResponse
import com.example.dpp_lite_mobile.network.PIECE_STATE_COMPLETED
import com.example.dpp_lite_mobile.network.PIECE_STATE_IN_PROGRESS
import com.example.dpp_lite_mobile.network.PIECE_STATE_PARTIAL
import com.example.dpp_lite_mobile.network.PIECE_STATE_PENDING_QC
import com.example.dpp_lite_mobile.network.PIECE_STATE_QC_FAILED
import com.example.dpp_lite_mobile.network.PIECE_TASK_STATE_COMPLETED
import com.example.dpp_lite_mobile.network.PIECE_TASK_STATE_IN_PROGRESS
import com.example.dpp_lite_mobile.network.PIECE_TASK_STATE_NOT_STARTED
import com.example.dpp_lite_mobile.network.PatchFgbWasteRequest
import com.example.dpp_lite_mobile.network.PatchFgbWorkJobRequest
import com.example.dpp_lite_mobile.network.PatchLineRequest
import com.example.dpp_lite_mobile.network.PieceActionResponse
import com.example.dpp_lite_mobile.network.PieceListResponse
import com.example.dpp_lite_mobile.network.PieceTasksResponse
import com.example.dpp_lite_mobile.network.ProcessDto
import com.example.dpp_lite_mobile.network.ProcessesResponse
import com.example.dpp_lite_mobile.network.RecordWorkerAssigneeDto
import com.example.dpp_lite_mobile.network.RecordWorkerItemDto
import com.example.dpp_lite_mobile.network.RecordWorkerRequest
import com.example.dpp_lite_mobile.network.RecordWorkerResponse
import com.example.dpp_lite_mobile.network.RecordedTaskDto
import com.example.dpp_lite_mobile.network.ReorderLinesRequest
import com.example.dpp_lite_mobile.network.ReorderProcessesRequest
import com.example.dpp_lite_mobile.network.StartPieceRequest
import com.example.dpp_lite_mobile.network.TodayFgbJobsResponse
import com.example.dpp_lite_mobile.network.WorkJobBatchSnapshot
import com.example.dpp_lite_mobile.network.WorkJobDto
import com.example.dpp_lite_mobile.network.WorkJobSnapshotGroup
import com.example.dpp_lite_mobile.network.WorkJobSnapshotLine
import com.example.dpp_lite_mobile.network.WorkJobsResponse
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.math.ceil
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

/** A garment's task: what a worker does to one unit, and its piece rate. */
internal class GarmentTask(
    val id: String,
    val workName: String,
    val unitPrice: Double,
    val sortOrder: Int,
    val runsQc: Boolean = false,
    val currency: String = "LAK",
)

/** One material a unit of a garment needs: kind is "textile" (meters), "component" or "thread" (meters). */
internal class BomLine(val kind: String, val refId: String, val identifier: String, val name: String, val perUnit: Double)

/** A garment as the work jobs see it (id and names of the master data's record, its tasks and materials). */
internal class JobGarment(
    val id: String,
    val identifier: String,
    val alias: String,
    val size: String,
    val tasks: List<GarmentTask>,
    val bom: List<BomLine> = emptyList(),
    val imageFileId: String? = null,
)

/** A task on one item, as the QR scan, record-worker and QC flows change it. */
internal class ItemTask(val id: String, val garmentTask: GarmentTask) {
    var assignedTo: Account? = null
    var assignedAt: Instant? = null
    var finishedAt: Instant? = null
    var finishedBy: Account? = null
    var completedAt: Instant? = null
    var completedBy: Account? = null
    var qcFailedAt: Instant? = null
}

/** One ordered unit of an FGB job, labelled by its QR uuid. */
internal class JobItem(
    val id: String,
    val job: FgbJob,
    val subSequence: Int,
    val qrUuid: String,
    val tasks: List<ItemTask>,
    val createdAt: Instant,
) {
    val itemId get() = "${job.jobId}-${subSequence.toString().padStart(3, '0')}"
    var updatedAt: Instant = createdAt
    var qcFailedReason: String? = null
    var qcPassedAt: Instant? = null
    var qcPassedBy: Account? = null

    /** pending → inProgress (a task taken or done) → completed (all done); qcFailed while a failed task is open. */
    val status: String
        get() = when {
            tasks.isNotEmpty() && tasks.all { it.completedAt != null } -> ITEM_STATUS_COMPLETED
            tasks.any { it.qcFailedAt != null } -> ITEM_STATUS_QC_FAILED
            tasks.any { it.assignedTo != null || it.completedAt != null } -> ITEM_STATUS_IN_PROGRESS
            else -> ITEM_STATUS_PENDING
        }
}

/** A task of a piece: notStarted, inProgress (by [worker]) or completed. */
internal class PieceTask(val id: String, val garmentTask: GarmentTask, val createdAt: Instant) {
    var state = PIECE_TASK_STATE_NOT_STARTED
    var worker: Account? = null
    var updatedAt: Instant = createdAt
}

/** One action on a piece, kept so the worker can undo the last one; [before] restores it. */
internal class PieceEvent(val kind: String, val by: Account, val at: Instant, val before: PieceSnapshot?)

internal class PieceSnapshot(val state: String, val reworkCount: Int, val tasks: List<Triple<String, String, Account?>>)

/** A garment a worker makes in the piece workflow, with the tasks chosen when it was started. */
internal class Piece(val id: String, val job: FgbJob, val worker: Account, val createdAt: Instant) {
    var state = PIECE_STATE_IN_PROGRESS
    var reworkCount = 0
    var qcDecidedBy: Account? = null
    var qcDecidedAt: Instant? = null
    var updatedAt: Instant = createdAt
    val tasks = mutableListOf<PieceTask>()
    val events = mutableListOf<PieceEvent>()

    fun snapshot() = PieceSnapshot(state, reworkCount, tasks.map { Triple(it.id, it.state, it.worker) })
}

/** A finished garment production order of the FGB (finished garment batch) mode. */
internal class FgbJob(
    val id: String,
    val jobId: String,
    var scheduledDate: LocalDate,
    val garment: JobGarment,
    var orderQuantity: Int,
    var dueDate: LocalDate?,
    val createdAt: Instant,
) {
    var paused = false
    var updatedAt: Instant = createdAt
    var deletedAt: Instant? = null
    var fabricWastes: List<FabricWasteEntryDto> = emptyList()
    val items = mutableListOf<JobItem>()
}

/** Work done: [worker] did [task] of [job] (on an item or a piece) at [at], paid quantity × unit price. */
internal class WorkRecord(
    val id: String,
    val worker: Account,
    val job: FgbJob,
    val task: GarmentTask,
    val at: Instant,
    val itemId: String? = null,
    val pieceId: String? = null,
    val recordedBy: Account? = null,
    val quantity: Int = 1,
) {
    val amount get() = task.unitPrice * quantity
}

/** An event in an item's history: claim, complete, drop, record, qcPass, qcFail. */
internal class ItemEvent(
    val id: String,
    val item: JobItem,
    val eventType: String,
    val worker: Account,
    val workName: String,
    val statusBefore: String?,
    val statusAfter: String?,
    val at: Instant,
)

internal class ProcessLine(val id: String, var process: Process, var identifier: String, var alias: String) {
    var sortOrder = 0
}

/** A line-batch process (one task type) with its lines. */
internal class Process(val id: String, val taskType: String) {
    var sortOrder = 0
    val lines = mutableListOf<ProcessLine>()
}

/** A line-batch work job; [snapshot] keeps the processes and lines it was created with. */
internal class LineJob(
    val id: String,
    val jobId: String,
    val scheduledDate: LocalDate,
    val garment: JobGarment,
    val targetQuantity: Int,
    val snapshot: WorkJobBatchSnapshot,
    val createdAt: Instant,
) {
    var producedQuantity = 0
    var qcPassedQuantity = 0
    var discardedQuantity = 0
    var updatedAt: Instant = createdAt
}

internal const val MAX_PROCESSES = 8
internal const val MAX_LINES = 10
/** How long a worker may undo the last action on a piece. */
internal val UNDO_WINDOW: Duration = Duration.ofMinutes(5)
internal val TASK_TYPES = listOf(
    "cutting", "embroidery", "sewing_assembly", "quality_control",
    "pressing", "packaging", "garment_washing", "garment_dyeing",
)
private const val METERS_PER_YARD = 0.9144
private const val THREAD_ROLL_METERS = 5000.0
private val MANAGERS = setOf("admin", "supervisor", "manager", "generalManager")

/** The work-job state and endpoints; [server] gives the accounts and the reply helpers. */
internal class WorkJobs(private val server: FactoryServer) : Area {
    private val zone: ZoneId = ZoneId.systemDefault()
    private var nextId = 100
    fun newId(prefix: String) = "$prefix${nextId++}"

    val garments = mutableListOf(
        JobGarment(
            "gm1", "TS-01", "Polo shirt", "M",
            listOf(
                GarmentTask("gt1", "Cutting", 2000.0, 1),
                GarmentTask("gt2", "Sewing", 5000.0, 2, runsQc = true),
                GarmentTask("gt3", "Collar", 3000.0, 3, runsQc = true),
                GarmentTask("gt4", "Ironing", 1000.0, 4),
            ),
            listOf(
                BomLine("textile", "tx1", "CT-100", "Cotton jersey", 1.2),
                BomLine("component", "cp1", "BTN-3", "Button", 3.0),
                BomLine("thread", "th1", "TH-W", "White thread", 150.0),
            ),
        ),
        JobGarment(
            "gm2", "PT-02", "Work trousers", "L",
            listOf(
                GarmentTask("gt5", "Cutting", 2500.0, 1),
                GarmentTask("gt6", "Sewing", 6000.0, 2, runsQc = true),
                GarmentTask("gt7", "Hemming", 1500.0, 3),
            ),
            listOf(
                BomLine("textile", "tx2", "DN-200", "Denim", 1.5),
                BomLine("component", "cp2", "ZIP-1", "Zipper", 1.0),
                BomLine("thread", "th1", "TH-W", "White thread", 200.0),
            ),
        ),
    )
    val jobs = mutableListOf<FgbJob>()
    val items = mutableListOf<JobItem>()
    val pieces = mutableListOf<Piece>()
    val records = mutableListOf<WorkRecord>()
    val itemEvents = mutableListOf<ItemEvent>()
    val processes = mutableListOf<Process>()
    val lineJobs = mutableListOf<LineJob>()
    /** Per deleted job, whether its materials were returned to stock when it was deleted. */
    val inventoryReturned = HashMap<String, Boolean>()

    init {
        seed()
    }

    fun account(id: String) = server.accounts.first { it.id == id }

    private fun seed() {
        val today = LocalDate.now(zone)
        val noy = account("u1")
        val lah = account("u7")
        val bounmy = account("u3")
        fun at(daysAgo: Long, hour: Int) = today.minusDays(daysAgo).atTime(hour, 0).atZone(zone).toInstant()

        val fj1 = addJob("fj1", today, garments[0], 3, today.plusDays(3), at(0, 7))
        fj1.items[0].tasks[0].let { done(it, noy, at(0, 8)); records += record(noy, fj1, it.garmentTask, at(0, 8), item = fj1.items[0]) }
        addPiece("p1", fj1, lah, at(0, 8), fj1.garment.tasks, PIECE_STATE_PENDING_QC)
        addPiece("p2", fj1, noy, at(0, 9), fj1.garment.tasks, PIECE_STATE_IN_PROGRESS)
        val fj2 = addJob("fj2", today, garments[1], 2, null, at(0, 7))
        addPiece("p3", fj2, noy, at(0, 8), fj2.garment.tasks, PIECE_STATE_QC_FAILED).apply {
            qcDecidedBy = bounmy
            qcDecidedAt = at(0, 10)
        }
        val fj3 = addJob("fj3", today.minusDays(5), garments[0], 2, today.minusDays(1), at(5, 7))
        fj3.fabricWastes = listOf(FabricWasteEntryDto("tx1", "CT-100", "Cotton jersey", 0.4, "Recycling"))
        addJob("fj4", today.minusDays(2), garments[1], 1, null, at(2, 7)).deletedAt = at(1, 12)
        val fj5 = addJob("fj5", today.minusDays(3), garments[0], 1, null, at(3, 7))
        fj5.items[0].tasks.forEachIndexed { i, t ->
            done(t, noy, at(3, 8 + i))
            records += record(noy, fj5, t.garmentTask, at(3, 8 + i), item = fj5.items[0])
        }
        addPiece("p4", fj5, noy, at(3, 8), fj5.garment.tasks, PIECE_STATE_COMPLETED).apply {
            qcDecidedBy = lah
            qcDecidedAt = at(3, 14)
        }

        listOf("cutting" to listOf("CUT-1" to "Cutting line 1"),
            "sewing_assembly" to listOf("SEW-1" to "Sewing line 1", "SEW-2" to "Sewing line 2"),
            "packaging" to emptyList()).forEachIndexed { i, (type, lines) ->
            val p = Process("pr${i + 1}", type).also { it.sortOrder = i; processes += it }
            lines.forEachIndexed { j, (identifier, alias) ->
                p.lines += ProcessLine("pl${i + 1}${j + 1}", p, identifier, alias).also { it.sortOrder = j }
            }
        }
        lineJobs += LineJob("lj1", jobCode(today), today, garments[0], 50, snapshotOf(processes), at(0, 6)).apply {
            producedQuantity = 20
            qcPassedQuantity = 15
            discardedQuantity = 1
        }
    }

    private fun done(task: ItemTask, by: Account, at: Instant) {
        task.assignedTo = by
        task.assignedAt = at
        task.finishedAt = at
        task.finishedBy = by
        task.completedAt = at
        task.completedBy = by
    }

    fun record(worker: Account, job: FgbJob, task: GarmentTask, at: Instant, item: JobItem? = null,
               piece: Piece? = null, recordedBy: Account? = null) =
        WorkRecord(newId("wr"), worker, job, task, at, item?.id, piece?.id, recordedBy)

    private fun addPiece(id: String, job: FgbJob, worker: Account, at: Instant, tasks: List<GarmentTask>, state: String) =
        Piece(id, job, worker, at).also { piece ->
            piece.state = state
            job.garment.tasks.forEach { gt ->
                piece.tasks += PieceTask(newId("pt"), gt, at).also {
                    if (gt in tasks) {
                        it.worker = worker
                        it.state = if (state == PIECE_STATE_IN_PROGRESS) PIECE_TASK_STATE_IN_PROGRESS else PIECE_TASK_STATE_COMPLETED
                        if (it.state == PIECE_TASK_STATE_COMPLETED) records += record(worker, job, gt, at, piece = piece)
                    }
                }
            }
            pieces += piece
        }

    private fun jobCode(date: LocalDate): String {
        val prefix = "J-%02d%02d%02d-".format(date.year % 100, date.monthValue, date.dayOfMonth)
        val n = (jobs.map { it.jobId } + lineJobs.map { it.jobId }).count { it.startsWith(prefix) } + 1
        return prefix + n.toString().padStart(2, '0')
    }

    /** A new FGB job with one item per ordered unit. */
    fun addJob(id: String, date: LocalDate, garment: JobGarment, quantity: Int, due: LocalDate?, at: Instant): FgbJob {
        val job = FgbJob(id, jobCode(date), date, garment, 0, due, at)
        jobs += job
        addItems(job, quantity, at)
        return job
    }

    private fun addItems(job: FgbJob, count: Int, at: Instant) {
        repeat(count) {
            val sub = (job.items.maxOfOrNull { it.subSequence } ?: 0) + 1
            val itemKey = newId("it")
            val item = JobItem(
                itemKey, job, sub, "%08x-0000-4000-8000-%012x".format(job.id.hashCode(), nextId),
                job.garment.tasks.map { ItemTask(newId("itk"), it) }, at,
            )
            job.items += item
            items += item
        }
        job.orderQuantity = job.items.size
        job.updatedAt = at
    }

    // ── DTOs ──────────────────────────────────────────────

    fun FgbJob.dto(): FgbWorkJobDto {
        val jobItems = items
        val jobPieces = pieces.filter { it.job == this }
        fun pieceCount(state: String) = jobPieces.count { it.state == state }
        return FgbWorkJobDto(
            id = id,
            jobId = jobId,
            scheduledDate = scheduledDate.toString(),
            dueDate = dueDate?.toString(),
            paused = paused,
            garmentIdentifier = garment.identifier,
            garmentAlias = garment.alias,
            garmentSize = garment.size,
            garmentImageFileId = garment.imageFileId,
            counts = FgbWorkJobCounts(
                pending = jobItems.count { it.status == ITEM_STATUS_PENDING },
                inProgress = jobItems.count { it.status == ITEM_STATUS_IN_PROGRESS },
                qcFailed = jobItems.count { it.status == ITEM_STATUS_QC_FAILED },
                completed = jobItems.count { it.status == ITEM_STATUS_COMPLETED },
                total = jobItems.size,
            ),
            fabricWastes = fabricWastes,
            hasFabricWaste = fabricWastes.any { (it.wasteKg ?: 0.0) > 0.0 },
            orderQuantity = orderQuantity,
            inProgressQuantity = pieceCount(PIECE_STATE_IN_PROGRESS),
            partialQuantity = pieceCount(PIECE_STATE_PARTIAL),
            pendingQcQuantity = pieceCount(PIECE_STATE_PENDING_QC),
            qcPassedQuantity = jobPieces.count { it.state == PIECE_STATE_COMPLETED && it.qcDecidedBy != null },
            qcFailedQuantity = pieceCount(PIECE_STATE_QC_FAILED),
            completedQuantity = pieceCount(PIECE_STATE_COMPLETED),
            createdAt = createdAt.toString(),
            updatedAt = updatedAt.toString(),
        )
    }

    fun ItemTask.dto() = FgbWorkJobItemTaskDto(
        id = id,
        garmentTaskId = garmentTask.id,
        workName = garmentTask.workName,
        unitPrice = garmentTask.unitPrice,
        currency = garmentTask.currency,
        runsQc = garmentTask.runsQc,
        sortOrder = garmentTask.sortOrder,
        assignedTo = assignedTo?.id,
        assignedToName = assignedTo?.name,
        assignedToProfileImageId = assignedTo?.profileImageId,
        assignedAt = assignedAt?.toString(),
        finishedAt = finishedAt?.toString(),
        finishedBy = finishedBy?.id,
        finishedByName = finishedBy?.name,
        completedAt = completedAt?.toString(),
        completedBy = completedBy?.id,
        completedByName = completedBy?.name,
        qcFailedAt = qcFailedAt?.toString(),
    )

    fun JobItem.dto() = FgbWorkJobItemDetailDto(
        id = id,
        itemId = itemId,
        subSequence = subSequence,
        status = status,
        qrUuid = qrUuid,
        qrUrl = "https://dpp.example/q/$qrUuid",
        qcFailedReason = qcFailedReason,
        workers = tasks.mapNotNull { it.completedBy ?: it.assignedTo }.distinct()
            .map { FgbWorkJobWorkerDto(it.id, it.name, it.profileImageId) },
        tasks = tasks.map { it.dto() },
        createdAt = createdAt.toString(),
        updatedAt = updatedAt.toString(),
    )

    fun Piece.dto() = FgbWorkJobPieceDto(
        id = id,
        fgbWorkJobId = job.id,
        jobId = job.jobId,
        garmentIdentifier = job.garment.identifier,
        garmentAlias = job.garment.alias,
        garmentSize = job.garment.size,
        state = state,
        workerId = worker.userCode,
        workerName = worker.name,
        reworkCount = reworkCount,
        qcDecidedBy = qcDecidedBy?.userCode,
        qcDecidedByName = qcDecidedBy?.name,
        qcDecidedAt = qcDecidedAt?.toString(),
        createdAt = createdAt.toString(),
        updatedAt = updatedAt.toString(),
    )

    fun PieceTask.dto(piece: Piece) = FgbPieceTaskDto(
        id = id,
        pieceId = piece.id,
        garmentTaskId = garmentTask.id,
        workName = garmentTask.workName,
        unitPrice = garmentTask.unitPrice,
        currency = garmentTask.currency,
        state = state,
        workerId = worker?.userCode,
        workerName = worker?.name,
        createdAt = createdAt.toString(),
        updatedAt = updatedAt.toString(),
        jobId = piece.job.jobId,
        garmentAlias = piece.job.garment.alias,
        garmentSize = piece.job.garment.size,
        garmentIdentifier = piece.job.garment.identifier,
        pieceState = piece.state,
    )

    private fun snapshotOf(chosen: List<Process>) = WorkJobBatchSnapshot(
        chosen.map { p ->
            WorkJobSnapshotGroup(p.id, p.sortOrder, p.lines.map { WorkJobSnapshotLine(it.id, it.identifier, p.taskType, it.alias, it.sortOrder) })
        },
    )

    fun LineJob.dto() = WorkJobDto(
        id, jobId, scheduledDate.toString(), garment.identifier, garment.alias, garment.size,
        targetQuantity, producedQuantity, qcPassedQuantity, discardedQuantity, snapshot,
        createdAt.toString(), updatedAt.toString(),
    )

    private fun processesReply() = server.ok(
        ProcessesResponse(
            true,
            processes.sortedBy { it.sortOrder }.map { p ->
                ProcessDto(p.id, p.taskType, p.sortOrder, p.lines.sortedBy { it.sortOrder }.map {
                    BatchLineDto(it.id, p.id, it.identifier, p.taskType, it.alias, it.sortOrder)
                })
            },
        ),
    )

    // ── Routes ──────────────────────────────────────────────

    /** Matches "METHOD a/b/c" against a pattern whose "*" segments are captured. */
    fun match(route: String, pattern: String): List<String>? {
        val a = route.split(' ', '/')
        val b = pattern.split(' ', '/')
        if (a.size != b.size) return null
        val args = mutableListOf<String>()
        for (i in a.indices) if (b[i] == "*") args += a[i] else if (a[i] != b[i]) return null
        return args
    }

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        if (call.lb) return null
        val table: List<Pair<String, (List<String>) -> MockResponse>> = listOf(
            "GET fgb-work-jobs" to { _ -> listJobs(call) },
            "POST fgb-work-jobs" to { _ -> createJob(call) },
            "GET fgb-work-jobs/today" to { _ -> today(call) },
            "POST fgb-work-jobs/bulk-delete" to { _ -> bulkDelete(call) },
            "GET fgb-work-jobs/*" to { a -> server.ok(FgbWorkJobDetailResponse(true, visibleJob(call, a[0]).dto(), jobOf(a[0]).items.map { it.dto() })) },
            "PATCH fgb-work-jobs/*" to { a -> patchJob(call, a[0]) },
            "DELETE fgb-work-jobs/*" to { a -> deleteJob(call, a[0]) },
            "POST fgb-work-jobs/*/restore" to { a -> restoreJob(call, a[0]) },
            "POST fgb-work-jobs/*/hard-delete" to { a -> hardDelete(call, a[0]) },
            "POST fgb-work-jobs/*/items" to { a -> addItemsRoute(call, a[0]) },
            "GET fgb-work-jobs/*/materials" to { a -> materials(call, a[0]) },
            "GET fgb-work-jobs/*/items.xlsx" to { a -> itemsXlsx(call, a[0]) },
            "GET fgb-work-jobs/*/garment-tasks" to { a -> garmentTasks(call, a[0]) },
            "POST fgb-work-jobs/*/pieces/start" to { a -> startPiece(call, a[0]) },
            "GET fgb-work-jobs/*/pending-qc" to { a -> pendingQc(call, a[0]) },
            "DELETE fgb-work-job-items/*" to { a -> deleteItem(call, a[0]) },
            "GET fgb-work-job-items/*/qr.png" to { a -> qrPng(call, a[0]) },
            "POST fgb-work-job-items/by-qr/*/record-worker" to { a -> recordWorker(call, a[0]) },
            "GET fgb-work-job-pieces/my-active-tasks" to { _ -> myActiveTasks(call) },
            "GET fgb-work-job-pieces/my-rework" to { _ -> myRework(call) },
            "GET fgb-work-job-pieces/*/tasks" to { a -> pieceTasks(call, a[0]) },
            "POST fgb-work-job-pieces/*/complete" to { a -> completePiece(call, a[0]) },
            "POST fgb-work-job-pieces/*/undo" to { a -> undoPiece(call, a[0]) },
            "POST fgb-work-job-pieces/*/qc-pass" to { a -> qcPiece(call, a[0], pass = true) },
            "POST fgb-work-job-pieces/*/qc-fail" to { a -> qcPiece(call, a[0], pass = false) },
            "POST fgb-work-job-pieces/*/rework" to { a -> reworkPiece(call, a[0]) },
            "GET work-jobs" to { _ -> listLineJobs(call) },
            "POST work-jobs" to { _ -> createLineJob(call) },
            "POST work-jobs/bulk-delete" to { _ -> deleteLineJobs(call, call.body<BulkDeleteRequest>().ids) },
            "DELETE work-jobs/*" to { a -> deleteLineJobs(call, a).let { server.ok(OkResponse(true)) } },
            "GET processes" to { _ -> call.account().let { processesReply() } },
            "POST processes" to { _ -> createProcess(call) },
            "POST processes/reorder" to { _ -> reorderProcesses(call) },
            "DELETE processes/*" to { a -> deleteProcess(call, a[0]) },
            "POST processes/*/lines" to { a -> createLine(call, a[0]) },
            "POST process-lines/reorder" to { _ -> reorderLines(call) },
            "PATCH process-lines/*" to { a -> patchLine(call, a[0]) },
            "DELETE process-lines/*" to { a -> deleteLine(call, a[0]) },
        )
        for ((pattern, handler) in table) {
            val args = match(route, pattern) ?: continue
            return handler(args)
        }
        return null
    }

    private fun query(call: FactoryServer.Call, name: String) = call.request.requestUrl?.queryParameter(name)

    /** The signed-in account, which must be an admin, supervisor or manager. */
    private fun manager(call: FactoryServer.Call): Account =
        call.account().also { if (it.role !in MANAGERS) throw Reject(403, "forbidden") }

    private fun requireMode(mode: String) {
        if (server.mode != mode) throw Reject(409, "wrong_mode")
    }

    fun jobOf(id: String) = jobs.firstOrNull { it.id == id } ?: throw Reject(404, "job_not_found")

    /** A job that is not deleted. */
    private fun visibleJob(call: FactoryServer.Call, id: String): FgbJob {
        call.account()
        return jobOf(id).also { if (it.deletedAt != null) throw Reject(404, "job_not_found") }
    }

    private fun parseDate(s: String?, field: String): LocalDate? =
        s?.takeIf { it.isNotBlank() }?.let {
            runCatching { LocalDate.parse(it) }.getOrElse { throw Reject(400, "invalid_$field") }
        }

    private fun now(): Instant = Instant.now()

    // ── FGB jobs ──────────────────────────────────────────────

    private fun listJobs(call: FactoryServer.Call): MockResponse {
        call.account()
        val deleted = query(call, "deleted") == "true"
        val year = query(call, "year")?.toIntOrNull()
        val month = query(call, "month")?.toIntOrNull()
        val date = parseDate(query(call, "date"), "date")
        val q = query(call, "q")?.trim()?.lowercase().orEmpty()
        val list = jobs.filter { j ->
            (j.deletedAt != null) == deleted &&
                (year == null || j.scheduledDate.year == year) &&
                (month == null || j.scheduledDate.monthValue == month) &&
                (date == null || j.scheduledDate == date) &&
                (q.isEmpty() || listOf(j.jobId, j.garment.identifier, j.garment.alias).any { q in it.lowercase() })
        }.sortedWith(compareByDescending<FgbJob> { it.scheduledDate }.thenByDescending { it.createdAt })
        return server.ok(FgbWorkJobsResponse(true, list.map { it.dto() }))
    }

    private fun today(call: FactoryServer.Call): MockResponse {
        call.account()
        val today = LocalDate.now(zone)
        val list = jobs.filter { it.deletedAt == null && it.scheduledDate == today }
        return server.ok(TodayFgbJobsResponse(true, today.toString(), list.map { it.dto() }))
    }

    /** A garment of the work jobs' own, or one of the master data's with its tasks and materials. */
    private fun garmentOf(id: String) = garments.firstOrNull { it.id == id } ?: server.masterData.garments.firstOrNull { it.id == id }?.let { g ->
        val md = server.masterData
        JobGarment(
            g.id, g.identifier, g.nickname, g.size,
            g.tasks.mapIndexed { i, t ->
                GarmentTask("${g.id}-t${i + 1}", t.workName, t.unitPrice, i + 1, md.tasks.any { it.name == t.workName && it.runsQc }, t.currency)
            },
            g.textiles.mapNotNull { u -> md.textiles.firstOrNull { it.id == u.textileId }?.let { BomLine("textile", it.id, it.identifier, it.nickname, u.quantity) } } +
                g.components.mapNotNull { u -> md.components.firstOrNull { it.id == u.componentId }?.let { BomLine("component", it.id, it.identifier, it.nickname, u.quantity.toDouble()) } },
            g.imageFileIds.firstOrNull(),
        )
    } ?: throw Reject(404, "garment_not_found")

    private fun createJob(call: FactoryServer.Call): MockResponse {
        manager(call)
        val body = call.body<CreateFgbWorkJobRequest>()
        requireMode(FACTORY_MODE_FGB)
        if (body.orderQuantity <= 0) throw Reject(400, "invalid_quantity")
        val garment = garmentOf(body.garmentId)
        val date = parseDate(body.scheduledDate, "scheduled_date") ?: LocalDate.now(zone)
        val job = addJob(newId("fj"), date, garment, body.orderQuantity, parseDate(body.dueDate, "due_date"), now())
        return server.ok(CreateFgbWorkJobResponse(true, job.dto()))
    }

    private fun patchJob(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        val job = visibleJob(call, id)
        val raw = call.request.body.readUtf8()
        if ("\"fabricWastes\"" in raw) {
            val wastes = runCatching { server.json.decodeFromString<PatchFgbWasteRequest>(raw) }
                .getOrElse { throw Reject(400, "invalid_body") }.fabricWastes
            if (wastes.any { (it.wasteKg ?: 0.0) < 0.0 }) throw Reject(400, "invalid_waste_kg")
            job.fabricWastes = wastes.map {
                FabricWasteEntryDto(it.textileId, it.textileIdentifier, it.textileNickname, it.wasteKg, it.disposalMethod)
            }
        } else {
            val patch = runCatching { server.json.decodeFromString<PatchFgbWorkJobRequest>(raw) }
                .getOrElse { throw Reject(400, "invalid_body") }
            patch.paused?.let { job.paused = it }
            // An empty dueDate clears it.
            patch.dueDate?.let { job.dueDate = parseDate(it, "due_date") }
        }
        job.updatedAt = now()
        return server.ok(CreateFgbWorkJobResponse(true, job.dto()))
    }

    /** Soft delete; with [restoreInventory] the materials the job took go back to stock (kept in master data). */
    private fun softDelete(job: FgbJob, restoreInventory: Boolean) {
        if (job.deletedAt != null) throw Reject(404, "job_not_found")
        job.deletedAt = now()
        job.updatedAt = job.deletedAt!!
        inventoryReturned[job.id] = restoreInventory
    }

    private fun deleteJob(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        softDelete(jobOf(id), call.body<DeleteFgbWorkJobRequest>().restoreInventory)
        return server.ok(OkResponse(true))
    }

    private fun bulkDelete(call: FactoryServer.Call): MockResponse {
        manager(call)
        val body = call.body<BulkDeleteFgbWorkJobsRequest>()
        val targets = body.ids.map { jobOf(it) }.filter { it.deletedAt == null }
        targets.forEach { softDelete(it, body.restoreInventory) }
        return server.ok(BulkDeleteResponse(true, targets.size))
    }

    private fun restoreJob(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        val job = jobOf(id)
        if (job.deletedAt == null) throw Reject(409, "not_deleted")
        job.deletedAt = null
        job.updatedAt = now()
        inventoryReturned.remove(job.id)
        return server.ok(CreateFgbWorkJobResponse(true, job.dto()))
    }

    private fun hardDelete(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        val job = jobOf(id)
        if (job.deletedAt == null) throw Reject(409, "not_deleted")
        jobs.remove(job)
        items.removeAll { it.job == job }
        pieces.removeAll { it.job == job }
        itemEvents.removeAll { it.item.job == job }
        return server.ok(OkResponse(true))
    }

    private fun addItemsRoute(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        val job = visibleJob(call, id)
        val count = call.body<AddFgbItemsRequest>().additionalQuantity
        if (count <= 0) throw Reject(400, "invalid_quantity")
        addItems(job, count, now())
        return server.ok(AddFgbItemsResponse(true, job.dto(), count))
    }

    /** An item can go only while no work is on it. */
    private fun deleteItem(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        val item = items.firstOrNull { it.id == id } ?: throw Reject(404, "item_not_found")
        if (item.status != ITEM_STATUS_PENDING) throw Reject(409, "not_pending")
        items.remove(item)
        item.job.items.remove(item)
        item.job.orderQuantity = item.job.items.size
        item.job.updatedAt = now()
        return server.ok(OkResponse(true))
    }

    private fun materials(call: FactoryServer.Call, id: String): MockResponse {
        val job = visibleJob(call, id)
        val n = job.orderQuantity
        fun of(kind: String) = job.garment.bom.filter { it.kind == kind }
        return server.ok(
            JobMaterialsResponse(
                ok = true,
                jobId = job.jobId,
                quantity = n,
                garmentIdentifier = job.garment.identifier,
                materials = JobMaterialsDto(
                    textiles = of("textile").map {
                        JobMaterialTextileDto(it.refId, it.identifier, it.name, it.perUnit * n, it.perUnit * n / METERS_PER_YARD)
                    },
                    components = of("component").map {
                        JobMaterialComponentDto(it.refId, it.identifier, it.name, ceil(it.perUnit * n).toInt())
                    },
                    sewingThreads = of("thread").map {
                        JobMaterialThreadDto(it.refId, it.identifier, it.name, it.perUnit * n, ceil(it.perUnit * n / THREAD_ROLL_METERS).toInt())
                    },
                ),
            ),
        )
    }

    private fun qrPng(call: FactoryServer.Call, id: String): MockResponse {
        call.account()
        val item = items.firstOrNull { it.id == id } ?: throw Reject(404, "item_not_found")
        val matrix = QRCodeWriter().encode(item.qrUuid, BarcodeFormat.QR_CODE, 256, 256)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_BYTE_BINARY)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(out.toByteArray()))
    }

    /** The job's items as a one-sheet workbook: item id, status, QR uuid. */
    private fun itemsXlsx(call: FactoryServer.Call, id: String): MockResponse {
        val job = visibleJob(call, id)
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        fun row(n: Int, cells: List<String>) = "<row r=\"$n\">" + cells.joinToString("") {
            "<c t=\"inlineStr\"><is><t>${esc(it)}</t></is></c>"
        } + "</row>"
        val rows = listOf(listOf("Item", "Status", "QR")) + job.items.map { listOf(it.itemId, it.status, it.qrUuid) }
        val ns = "http://schemas.openxmlformats.org"
        val parts = linkedMapOf(
            "[Content_Types].xml" to "<Types xmlns=\"$ns/package/2006/content-types\">" +
                "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>" +
                "<Default Extension=\"xml\" ContentType=\"application/xml\"/>" +
                "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>" +
                "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>",
            "_rels/.rels" to "<Relationships xmlns=\"$ns/package/2006/relationships\"><Relationship Id=\"r1\" " +
                "Type=\"$ns/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>",
            "xl/workbook.xml" to "<workbook xmlns=\"$ns/spreadsheetml/2006/main\" xmlns:r=\"$ns/officeDocument/2006/relationships\">" +
                "<sheets><sheet name=\"${esc(job.jobId)}\" sheetId=\"1\" r:id=\"r1\"/></sheets></workbook>",
            "xl/_rels/workbook.xml.rels" to "<Relationships xmlns=\"$ns/package/2006/relationships\"><Relationship Id=\"r1\" " +
                "Type=\"$ns/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>",
            "xl/worksheets/sheet1.xml" to "<worksheet xmlns=\"$ns/spreadsheetml/2006/main\"><sheetData>" +
                rows.mapIndexed { i, r -> row(i + 1, r) }.joinToString("") + "</sheetData></worksheet>",
        )
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            parts.forEach { (name, xml) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(xml.toByteArray())
                zip.closeEntry()
            }
        }
        return MockResponse()
            .setHeader("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            .setBody(Buffer().write(out.toByteArray()))
    }

    // ── Record a worker's work on an item (work control) ──────────────────────────────

    private fun recordWorker(call: FactoryServer.Call, qrUuid: String): MockResponse {
        val by = manager(call)
        val body = call.body<RecordWorkerRequest>()
        if (body.workNames.isEmpty()) throw Reject(400, "work_names_required")
        val worker = server.accounts.firstOrNull { it.id == body.workerId && !it.lineBoard }
            ?: throw Reject(404, "worker_not_found")
        if (worker.role == "admin") throw Reject(403, "forbidden_target_admin")
        val item = items.firstOrNull { it.qrUuid == qrUuid && it.job.deletedAt == null }
            ?: throw Reject(404, "item_not_found")
        if (item.job.id != body.parentJobId) throw Reject(409, "parent_mismatch")
        val matching = item.tasks.filter { it.garmentTask.workName in body.workNames }
        if (matching.isEmpty()) throw Reject(400, "no_matching_tasks")
        val at = now()
        val before = item.status
        val recorded = matching.map { t ->
            val holder = t.completedBy ?: t.assignedTo
            when {
                t.completedAt != null -> RecordedTaskDto(t.id, t.garmentTask.workName, "already_done",
                    holder?.let { RecordWorkerAssigneeDto(it.id, it.name) })
                holder != null && holder != worker -> RecordedTaskDto(t.id, t.garmentTask.workName, "blocked",
                    RecordWorkerAssigneeDto(holder.id, holder.name))
                else -> {
                    done(t, worker, at)
                    t.qcFailedAt = null
                    records += record(worker, item.job, t.garmentTask, at, item = item, recordedBy = by)
                    itemEvents += ItemEvent(newId("ev"), item, "record", worker, t.garmentTask.workName, before, item.status, at)
                    RecordedTaskDto(t.id, t.garmentTask.workName, "recorded", RecordWorkerAssigneeDto(worker.id, worker.name))
                }
            }
        }
        item.updatedAt = at
        val names = item.tasks.map { it.garmentTask.workName }.toSet()
        return server.ok(
            RecordWorkerResponse(
                ok = true,
                item = RecordWorkerItemDto(item.id, item.itemId, item.status, item.qcFailedReason, item.createdAt.toString(), item.updatedAt.toString()),
                recorded = recorded,
                unmatched = body.workNames.filter { it !in names },
            ),
        )
    }

    // ── Piece workflow ──────────────────────────────────────────────

    private fun garmentTasks(call: FactoryServer.Call, jobId: String): MockResponse {
        val job = visibleJob(call, jobId)
        return server.ok(
            GarmentTasksForJobResponse(
                true, job.id, job.garment.identifier,
                job.garment.tasks.map { GarmentTaskForJobDto(it.id, it.workName, it.unitPrice, it.currency, it.sortOrder) },
            ),
        )
    }

    private fun pieceOf(id: String) = pieces.firstOrNull { it.id == id } ?: throw Reject(404, "piece_not_found")

    private fun pieceReply(piece: Piece?, job: FgbJob) = server.ok(PieceActionResponse(true, piece?.dto(), job.dto()))

    private fun touch(piece: Piece, at: Instant) {
        piece.updatedAt = at
        piece.job.updatedAt = at
    }

    /** Starts a piece of the job with the chosen tasks (none chosen: all of them), one piece per ordered unit. */
    private fun startPiece(call: FactoryServer.Call, jobId: String): MockResponse {
        val me = call.account()
        val job = visibleJob(call, jobId)
        val ids = call.body<StartPieceRequest>().taskIds
        if (job.paused) throw Reject(409, "invalid_transition")
        val chosen = if (ids.isEmpty()) job.garment.tasks else ids.map { id ->
            job.garment.tasks.firstOrNull { it.id == id } ?: throw Reject(400, "invalid_task")
        }
        if (pieces.count { it.job == job } >= job.orderQuantity) throw Reject(409, "order_full")
        val at = now()
        val piece = Piece(newId("p"), job, me, at)
        job.garment.tasks.forEach { gt ->
            piece.tasks += PieceTask(newId("pt"), gt, at).also {
                if (gt in chosen) {
                    it.state = PIECE_TASK_STATE_IN_PROGRESS
                    it.worker = me
                }
            }
        }
        piece.events += PieceEvent("start", me, at, null)
        pieces += piece
        touch(piece, at)
        return pieceReply(piece, job)
    }

    /**
     * Completes the worker's in-progress tasks on the piece (the given ones, or all). Once every task
     * is done the piece goes to pending QC (or completed when QC is off); with tasks left it is partial.
     */
    private fun completePiece(call: FactoryServer.Call, id: String): MockResponse {
        val me = call.account()
        val piece = pieceOf(id)
        val ids = call.body<CompletePieceRequest>().taskIds
        if (piece.worker != me) throw Reject(403, "forbidden_not_owner")
        if (piece.state != PIECE_STATE_IN_PROGRESS) throw Reject(409, "invalid_transition")
        val mine = piece.tasks.filter { it.state == PIECE_TASK_STATE_IN_PROGRESS && it.worker == me }
        val targets = if (ids == null) mine else ids.map { tid ->
            mine.firstOrNull { it.id == tid } ?: throw Reject(409, "invalid_transition")
        }
        if (targets.isEmpty()) throw Reject(409, "invalid_transition")
        val at = now()
        val before = piece.snapshot()
        targets.forEach { t ->
            t.state = PIECE_TASK_STATE_COMPLETED
            t.updatedAt = at
            // Work redone after a failed QC is not paid twice.
            if (records.none { it.pieceId == piece.id && it.task == t.garmentTask }) {
                records += record(me, piece.job, t.garmentTask, at, piece = piece)
            }
        }
        piece.state = when {
            piece.tasks.any { it.state == PIECE_TASK_STATE_IN_PROGRESS } -> PIECE_STATE_IN_PROGRESS
            piece.tasks.any { it.state == PIECE_TASK_STATE_NOT_STARTED } -> PIECE_STATE_PARTIAL
            server.qcEnabled -> PIECE_STATE_PENDING_QC
            else -> PIECE_STATE_COMPLETED
        }
        piece.events += PieceEvent("complete", me, at, before)
        touch(piece, at)
        return pieceReply(piece, piece.job)
    }

    /**
     * Undoes the worker's last action on the piece within [UNDO_WINDOW]: a start removes the piece, a
     * complete or rework puts its tasks back. Not once someone else has acted on the piece since.
     */
    private fun undoPiece(call: FactoryServer.Call, id: String): MockResponse {
        val me = call.account()
        val piece = pieceOf(id)
        if (piece.worker != me) throw Reject(403, "forbidden_not_owner")
        val last = piece.events.lastOrNull() ?: throw Reject(409, "no_event_to_undo")
        if (last.by != me) throw Reject(409, "undo_progressed")
        if (Duration.between(last.at, now()) > UNDO_WINDOW) throw Reject(409, "undo_expired")
        val at = now()
        piece.events.removeAt(piece.events.lastIndex)
        records.removeAll { it.pieceId == piece.id && it.at == last.at }
        val before = last.before
        if (before == null) {
            pieces.remove(piece)
            piece.job.updatedAt = at
            return pieceReply(null, piece.job)
        }
        piece.state = before.state
        piece.reworkCount = before.reworkCount
        before.tasks.forEach { (taskId, state, worker) ->
            piece.tasks.first { it.id == taskId }.apply {
                this.state = state
                this.worker = worker
                updatedAt = at
            }
        }
        touch(piece, at)
        return pieceReply(piece, piece.job)
    }

    /** QC of a pending piece, by anyone but its maker. */
    private fun qcPiece(call: FactoryServer.Call, id: String, pass: Boolean): MockResponse {
        val me = call.account()
        val piece = pieceOf(id)
        if (piece.worker == me) throw Reject(403, "forbidden_self_qc")
        if (piece.state != PIECE_STATE_PENDING_QC) throw Reject(409, "not_pending")
        val at = now()
        piece.events += PieceEvent(if (pass) "qcPass" else "qcFail", me, at, piece.snapshot())
        piece.state = if (pass) PIECE_STATE_COMPLETED else PIECE_STATE_QC_FAILED
        piece.qcDecidedBy = me
        piece.qcDecidedAt = at
        touch(piece, at)
        return pieceReply(piece, piece.job)
    }

    /** The maker takes a failed piece back: its tasks are in progress again and the rework count rises. */
    private fun reworkPiece(call: FactoryServer.Call, id: String): MockResponse {
        val me = call.account()
        val piece = pieceOf(id)
        if (piece.worker != me) throw Reject(403, "forbidden_not_owner")
        if (piece.state != PIECE_STATE_QC_FAILED) throw Reject(409, "invalid_transition")
        val at = now()
        piece.events += PieceEvent("rework", me, at, piece.snapshot())
        piece.tasks.filter { it.worker == me }.forEach {
            it.state = PIECE_TASK_STATE_IN_PROGRESS
            it.updatedAt = at
        }
        piece.state = PIECE_STATE_IN_PROGRESS
        piece.reworkCount++
        touch(piece, at)
        return pieceReply(piece, piece.job)
    }

    private fun myActiveTasks(call: FactoryServer.Call): MockResponse {
        val me = call.account()
        val list = pieces.filter { it.job.deletedAt == null }.flatMap { p ->
            p.tasks.filter { it.worker == me && it.state == PIECE_TASK_STATE_IN_PROGRESS }
                .map { ActiveTaskItem(it.dto(p), p.dto(), p.job.dto()) }
        }
        return server.ok(MyActiveTasksResponse(true, list))
    }

    private fun myRework(call: FactoryServer.Call): MockResponse {
        val me = call.account()
        val list = pieces.filter { it.worker == me && it.state == PIECE_STATE_QC_FAILED && it.job.deletedAt == null }
        return server.ok(PieceListResponse(true, list.map { it.dto() }))
    }

    private fun pendingQc(call: FactoryServer.Call, jobId: String): MockResponse {
        val job = visibleJob(call, jobId)
        return server.ok(PieceListResponse(true, pieces.filter { it.job == job && it.state == PIECE_STATE_PENDING_QC }.map { it.dto() }))
    }

    private fun pieceTasks(call: FactoryServer.Call, id: String): MockResponse {
        call.account()
        val piece = pieceOf(id)
        return server.ok(PieceTasksResponse(true, piece.tasks.map { it.dto(piece) }))
    }

    // ── Line-batch work jobs ──────────────────────────────────────────────

    private fun listLineJobs(call: FactoryServer.Call): MockResponse {
        call.account()
        val year = query(call, "year")?.toIntOrNull()
        val month = query(call, "month")?.toIntOrNull()
        val date = parseDate(query(call, "date"), "date")
        val q = query(call, "q")?.trim()?.lowercase().orEmpty()
        val list = lineJobs.filter { j ->
            (year == null || j.scheduledDate.year == year) &&
                (month == null || j.scheduledDate.monthValue == month) &&
                (date == null || j.scheduledDate == date) &&
                (q.isEmpty() || listOf(j.jobId, j.garment.identifier, j.garment.alias).any { q in it.lowercase() })
        }.sortedBy { it.scheduledDate }
        return server.ok(WorkJobsResponse(true, list.map { it.dto() }))
    }

    private fun createLineJob(call: FactoryServer.Call): MockResponse {
        manager(call)
        val body = call.body<CreateWorkJobRequest>()
        requireMode(FACTORY_MODE_LB)
        if (body.targetQuantity <= 0 || body.processIds.isEmpty()) throw Reject(400, "invalid_body")
        val date = parseDate(body.scheduledDate, "scheduled_date") ?: throw Reject(400, "invalid_scheduled_date")
        val garment = garmentOf(body.garmentId)
        val chosen = body.processIds.map { id -> processes.firstOrNull { it.id == id } ?: throw Reject(400, "invalid_process") }
        val job = LineJob(newId("lj"), jobCode(date), date, garment, body.targetQuantity, snapshotOf(chosen), now())
        lineJobs += job
        return server.ok(CreateWorkJobResponse(true, 1, lineJobs.filter { it.scheduledDate == date }.map { it.dto() }))
    }

    private fun deleteLineJobs(call: FactoryServer.Call, ids: List<String>): MockResponse {
        manager(call)
        val targets = lineJobs.filter { it.id in ids }
        if (ids.size == 1 && targets.isEmpty()) throw Reject(404, "job_not_found")
        lineJobs.removeAll(targets)
        return server.ok(BulkDeleteResponse(true, targets.size))
    }

    // ── Processes and lines (line batch) ──────────────────────────────────────────────

    private fun processOf(id: String) = processes.firstOrNull { it.id == id } ?: throw Reject(404, "process_not_found")

    private fun lineOf(id: String) =
        processes.flatMap { it.lines }.firstOrNull { it.id == id } ?: throw Reject(404, "line_not_found")

    private fun createProcess(call: FactoryServer.Call): MockResponse {
        manager(call)
        val type = call.body<CreateProcessRequest>().taskType
        requireMode(FACTORY_MODE_LB)
        if (type !in TASK_TYPES) throw Reject(400, "invalid_task_type")
        if (processes.size >= MAX_PROCESSES) throw Reject(409, "max_processes_reached")
        processes += Process(newId("pr"), type).also { it.sortOrder = (processes.maxOfOrNull { p -> p.sortOrder } ?: -1) + 1 }
        return processesReply()
    }

    private fun deleteProcess(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        requireMode(FACTORY_MODE_LB)
        processes.remove(processOf(id))
        return server.ok(OkResponse(true))
    }

    private fun reorderProcesses(call: FactoryServer.Call): MockResponse {
        manager(call)
        val ids = call.body<ReorderProcessesRequest>().processIds
        requireMode(FACTORY_MODE_LB)
        if (ids.toSet() != processes.map { it.id }.toSet()) throw Reject(400, "invalid_order")
        ids.forEachIndexed { i, id -> processOf(id).sortOrder = i }
        return processesReply()
    }

    private fun checkIdentifier(identifier: String, except: ProcessLine? = null) {
        if (identifier.isBlank()) throw Reject(400, "identifier_required")
        val taken = processes.flatMap { it.lines }.any { it != except && it.identifier.equals(identifier.trim(), ignoreCase = true) }
        if (taken) throw Reject(409, "identifier_taken")
    }

    private fun createLine(call: FactoryServer.Call, processId: String): MockResponse {
        manager(call)
        val body = call.body<CreateLineRequest>()
        requireMode(FACTORY_MODE_LB)
        val process = processOf(processId)
        checkIdentifier(body.identifier)
        if (process.lines.size >= MAX_LINES) throw Reject(409, "max_lines_reached")
        process.lines += ProcessLine(newId("pl"), process, body.identifier.trim(), body.alias.trim()).also {
            it.sortOrder = (process.lines.maxOfOrNull { l -> l.sortOrder } ?: -1) + 1
        }
        return processesReply()
    }

    private fun patchLine(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        val body = call.body<PatchLineRequest>()
        requireMode(FACTORY_MODE_LB)
        val line = lineOf(id)
        body.identifier?.let { checkIdentifier(it, line); line.identifier = it.trim() }
        body.alias?.let { line.alias = it.trim() }
        return processesReply()
    }

    private fun deleteLine(call: FactoryServer.Call, id: String): MockResponse {
        manager(call)
        requireMode(FACTORY_MODE_LB)
        val line = lineOf(id)
        line.process.lines.remove(line)
        return server.ok(OkResponse(true))
    }

    /** Each group's lines take the given order; a line may move to another process this way. */
    private fun reorderLines(call: FactoryServer.Call): MockResponse {
        manager(call)
        val groups = call.body<ReorderLinesRequest>().groups
        requireMode(FACTORY_MODE_LB)
        groups.forEach { g ->
            val process = processOf(g.groupId)
            g.lineIds.forEachIndexed { i, lineId ->
                val line = lineOf(lineId)
                if (line.process != process) {
                    line.process.lines.remove(line)
                    process.lines += line
                    line.process = process
                }
                line.sortOrder = i
            }
        }
        return processesReply()
    }
}
