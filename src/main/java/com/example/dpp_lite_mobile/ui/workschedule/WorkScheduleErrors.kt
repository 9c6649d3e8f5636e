/*
 * Turns failures and job data from the backend into what the Work Schedule screens show. A thrown
 * exception is first reduced to a WorkScheduleErrorKind by pairing its HTTP status with the code
 * parsed from the error body, and that kind is then mapped to a string resource, so the two calls
 * go in that order. Work jobs get a status enum from their quantities. Factory FGB jobs get a
 * status string that fgbStatusLabelRes later turns into a label. Task type strings map to labels
 * the same way.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.annotation.StringRes
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.WorkJobDto
import java.io.IOException
import java.time.LocalDate
import retrofit2.HttpException

/**
 * Primary user-facing error → localized message source for the Work Schedule flow.
 *
 * Classification reads the backend error code from the JSON error BODY
 * (`{ "error": "code_name" }`), NOT from HTTP status alone — the same HTTP status
 * can map to several distinct codes (e.g. 409 → invalid_transition vs
 * no_event_to_undo).
 */
internal fun classifyWorkScheduleError(e: Throwable): WorkScheduleErrorKind {
    // Only HTTP failures have a body to parse. An IOException becomes Network, and any other
    // throwable becomes Unknown.
    if (e !is HttpException) {
        return when (e) {
            is IOException -> WorkScheduleErrorKind.Network
            else -> WorkScheduleErrorKind.Unknown
        }
    }
    // The body is parsed once, before branching, even though the 400 and 401 branches never use
    // it. The OkHttp error body can be read only once, so reading it again afterwards would not
    // return the text.
    val code = e.parseCode()
    return when (e.code()) {
        400 -> WorkScheduleErrorKind.Validation
        401 -> WorkScheduleErrorKind.Unauthorized
        // For 403 and 404, a missing or unrecognized code falls back to that status's generic
        // kind. For example, 403 with "forbidden_not_owner" gives ForbiddenNotOwner, while 403
        // with no code gives Forbidden.
        403 -> when (code) {
            "forbidden_self_qc" -> WorkScheduleErrorKind.ForbiddenSelfQc
            "forbidden_not_owner" -> WorkScheduleErrorKind.ForbiddenNotOwner
            else -> WorkScheduleErrorKind.Forbidden
        }
        404 -> when (code) {
            "piece_not_found" -> WorkScheduleErrorKind.PieceNotFound
            "job_not_found" -> WorkScheduleErrorKind.JobNotFound
            "garment_not_found" -> WorkScheduleErrorKind.GarmentNotFound
            else -> WorkScheduleErrorKind.NotFound
        }
        // For 409, 500 and 503 there is no generic kind, so an unrecognized or missing code yields
        // Unknown. For example, 409 with "undo_expired" gives UndoExpired, but 409 with an empty
        // body gives Unknown.
        409 -> when (code) {
            "order_full" -> WorkScheduleErrorKind.OrderFull
            "invalid_transition" -> WorkScheduleErrorKind.InvalidTransition
            "no_event_to_undo" -> WorkScheduleErrorKind.NoEventToUndo
            "undo_expired" -> WorkScheduleErrorKind.UndoExpired
            "undo_progressed" -> WorkScheduleErrorKind.UndoProgressed
            "max_processes_reached" -> WorkScheduleErrorKind.MaxProcessesReached
            "not_pending" -> WorkScheduleErrorKind.NotPending
            "identifier_taken" -> WorkScheduleErrorKind.IdentifierTaken
            "not_deleted" -> WorkScheduleErrorKind.NotDeleted
            "wrong_mode" -> WorkScheduleErrorKind.WrongMode
            "max_lines_reached" -> WorkScheduleErrorKind.MaxLinesReached
            else -> WorkScheduleErrorKind.Unknown
        }
        500 -> when (code) {
            "create_failed" -> WorkScheduleErrorKind.CreateFailed
            else -> WorkScheduleErrorKind.Unknown
        }
        503 -> when (code) {
            "factory_not_synced" -> WorkScheduleErrorKind.FactoryNotSynced
            else -> WorkScheduleErrorKind.Unknown
        }
        else -> WorkScheduleErrorKind.Unknown
    }
}

/** Extracts the backend error code from the JSON body, or null on any failure. */
private fun retrofit2.HttpException.parseCode(): String? = try {
    // A null response, a null error body, or empty text all give null without attempting to
    // decode.
    val raw = response()?.errorBody()?.string()
    if (raw.isNullOrEmpty()) null
    else {
        // Uses the shared ApiClient.errorJson settings. An empty "error" field is turned into
        // null, so callers see a single "no code" value.
        val error = ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), raw).error
        error.ifEmpty { null }
    }
} catch (_: Exception) {
    // Any decode failure, such as malformed JSON, is swallowed here. Classification then relies on
    // the HTTP status alone.
    null
}

/**
 * There is no else branch, so the compiler requires a branch for every kind. A new kind cannot be
 * added without choosing its message here. Some kinds reuse piece_ and fgb_ strings.
 */
@StringRes
internal fun workScheduleErrorRes(kind: WorkScheduleErrorKind): Int = when (kind) {
    WorkScheduleErrorKind.WrongMode -> R.string.work_error_wrong_mode
    WorkScheduleErrorKind.OrderFull -> R.string.piece_error_order_full
    WorkScheduleErrorKind.MaxProcessesReached -> R.string.work_error_max_processes
    WorkScheduleErrorKind.MaxLinesReached -> R.string.work_error_max_lines
    WorkScheduleErrorKind.ForbiddenNotOwner -> R.string.piece_error_forbidden_not_owner
    WorkScheduleErrorKind.ForbiddenSelfQc -> R.string.piece_error_forbidden_self_qc
    WorkScheduleErrorKind.InvalidTransition -> R.string.piece_error_invalid_transition
    WorkScheduleErrorKind.NoEventToUndo -> R.string.piece_error_no_event_to_undo
    WorkScheduleErrorKind.UndoExpired -> R.string.piece_error_undo_expired
    WorkScheduleErrorKind.UndoProgressed -> R.string.piece_error_undo_progressed
    WorkScheduleErrorKind.PieceNotFound -> R.string.piece_error_piece_not_found
    WorkScheduleErrorKind.JobNotFound -> R.string.piece_error_job_not_found
    WorkScheduleErrorKind.Validation -> R.string.work_error_validation
    WorkScheduleErrorKind.Forbidden -> R.string.work_error_forbidden
    WorkScheduleErrorKind.Unauthorized -> R.string.work_error_unauthorized
    WorkScheduleErrorKind.NotFound -> R.string.work_error_not_found
    WorkScheduleErrorKind.GarmentNotFound -> R.string.work_error_garment_not_found
    WorkScheduleErrorKind.FactoryNotSynced -> R.string.work_error_factory_not_synced
    WorkScheduleErrorKind.IdentifierTaken -> R.string.work_error_identifier_taken
    WorkScheduleErrorKind.NotPending -> R.string.fgb_error_not_pending
    WorkScheduleErrorKind.CreateFailed -> R.string.fgb_error_create_failed
    WorkScheduleErrorKind.NotDeleted -> R.string.fgb_error_not_deleted
    WorkScheduleErrorKind.Network -> R.string.work_error_network
    WorkScheduleErrorKind.Unknown -> R.string.work_error_unknown
}

/**
 * Derives a work job's effective status from its summary counts:
 *   - `discarded > 0`  → QcFailed
 *   - `qcPassed > 0`   → Completed
 *   - `produced > 0`   → InProgress
 *   - else             → NotStarted
 */
internal fun deriveWorkJobStatus(job: WorkJobDto): WorkJobStatus = when {
    // The checks run top to bottom, so the first match wins. A job with discarded 1, qcPassed 5
    // and produced 6 is QcFailed, not Completed.
    job.discardedQuantity > 0 -> WorkJobStatus.QcFailed
    job.qcPassedQuantity > 0 -> WorkJobStatus.Completed
    job.producedQuantity > 0 -> WorkJobStatus.InProgress
    else -> WorkJobStatus.NotStarted
}

/**
 * Covers all four WorkJobStatus values with no fallback branch.
 */
@StringRes
internal fun workJobStatusLabelRes(s: WorkJobStatus): Int = when (s) {
    WorkJobStatus.NotStarted -> R.string.status_not_started
    WorkJobStatus.InProgress -> R.string.status_in_progress
    WorkJobStatus.Completed -> R.string.status_completed
    WorkJobStatus.QcFailed -> R.string.status_qc_failed
}

/**
 * Display status for a factory FGB job row. Returns the stored `status` when it is
 * non-blank, otherwise derives it from the live counts. Priority: completed →
 * delayed → paused → inProgress → pending.
 */
internal fun fgbJobStatus(job: FgbWorkJobDto, today: LocalDate = LocalDate.now()): String {
    // A non-blank stored status is returned exactly as stored, skipping all derivation. A value
    // outside the five derived strings then shows the pending label in fgbStatusLabelRes.
    job.status?.takeIf { it.isNotBlank() }?.let { return it }
    val c = job.counts
    // When the counts object is present it takes priority; otherwise the flat quantity fields on
    // the job are used. pendingQcQuantity only counts toward "started" in the fallback branch.
    val total = c?.total ?: job.orderQuantity
    val done = c?.completed ?: job.completedQuantity
    val started = (if (c != null) (c.inProgress > 0 || c.qcFailed > 0 || c.completed > 0)
    else (job.inProgressQuantity > 0 || job.pendingQcQuantity > 0 ||
            job.qcFailedQuantity > 0 || job.completedQuantity > 0))
    // A blank due date, or one LocalDate.parse rejects (it expects yyyy-MM-dd), counts as not
    // delayed. isBefore is strict, so a job due today is not delayed.
    val delayed = job.dueDate?.takeIf { it.isNotBlank() }?.let {
        runCatching { LocalDate.parse(it).isBefore(today) }.getOrDefault(false)
    } ?: false
    return when {
        // Completion outranks everything else: total 10 with done 10 is "completed" even if
        // overdue. A total of 0 is never completed. An overdue job shows "delayed" even when
        // paused.
        total > 0 && done >= total -> "completed"
        delayed -> "delayed"
        job.paused -> "paused"
        started -> "inProgress"
        else -> "pending"
    }
}

/**
 * Any string outside the four known ones, including stored statuses, gets the pending label.
 */
@StringRes
internal fun fgbStatusLabelRes(status: String): Int = when (status) {
    "completed" -> R.string.fgb_status_completed
    "inProgress" -> R.string.fgb_status_in_progress
    "paused" -> R.string.fgb_status_paused
    "delayed" -> R.string.fgb_status_delayed
    else -> R.string.fgb_status_pending
}

/**
 * Any task type not matched here, including an empty string, gets the generic unknown label.
 */
@StringRes
internal fun taskTypeLabelRes(taskType: String): Int = when (taskType) {
    "cutting" -> R.string.task_type_cutting
    "embroidery" -> R.string.task_type_embroidery
    "sewing_assembly" -> R.string.task_type_sewing_assembly
    "quality_control" -> R.string.task_type_quality_control
    "pressing" -> R.string.task_type_pressing
    "packaging" -> R.string.task_type_packaging
    "garment_washing" -> R.string.task_type_garment_washing
    "garment_dyeing" -> R.string.task_type_garment_dyeing
    else -> R.string.task_type_unknown
}

/** The 8 task_type enum values. */
internal val TASK_TYPES = listOf(
    "cutting", "embroidery", "garment_dyeing", "garment_washing",
    "packaging", "pressing", "quality_control", "sewing_assembly",
)
