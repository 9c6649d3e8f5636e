/*
 * The stand-in's attendance area: clocking in and out with pauses (`attendance/...`, and the
 * line-board `lb/attendance/...`), attendance adjustment requests (`me/attendance-adjustments*`)
 * and their review (`attendance-adjustments*`), each with its `lb/` twin, on the sessions kept
 * here. A user has at most one open session; a day is the factory's (Asia/Vientiane); worked time
 * is a session's span less its pauses. The line-board status, pauses, history and admin overview
 * give their times in the factory's offset (+07:00), the rest in UTC. A request waits until it is
 * approved, which writes its times into the record, or rejected or canceled.
 *
 * Seed data: Noy (2055000001) and Ming (line-board, 2055000012) each have yesterday's session,
 * 08:00 to 17:00 with a lunch pause from 12:00 to 13:00.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.network.AdjustmentCandidateSession
import com.example.dpp_lite_mobile.network.AdjustmentCandidatesResponse
import com.example.dpp_lite_mobile.network.AdjustmentListResponse
import com.example.dpp_lite_mobile.network.AdjustmentRequestDto
import com.example.dpp_lite_mobile.network.AdjustmentResponse
import com.example.dpp_lite_mobile.network.AdjustmentReviewRequest
import com.example.dpp_lite_mobile.network.AttendanceDto
import com.example.dpp_lite_mobile.network.AttendancePauseDto
import com.example.dpp_lite_mobile.network.AttendanceResponse
import com.example.dpp_lite_mobile.network.AttendanceSessionDto
import com.example.dpp_lite_mobile.network.CreateAdjustmentRequest
import com.example.dpp_lite_mobile.network.CreateLbAdjustmentRequest
import com.example.dpp_lite_mobile.network.LbAdjustmentListResponse
import com.example.dpp_lite_mobile.network.LbAdjustmentRequestDto
import com.example.dpp_lite_mobile.network.LbAdjustmentResponse
import com.example.dpp_lite_mobile.network.LbAttendancePauseDto
import com.example.dpp_lite_mobile.network.LbAttendanceSessionDto
import com.example.dpp_lite_mobile.network.LbAttendanceStatusResponse
import com.example.dpp_lite_mobile.network.LbClockResponse
import com.example.dpp_lite_mobile.network.LbMyAdjustmentsResponse
import com.example.dpp_lite_mobile.network.LbPauseRequest
import com.example.dpp_lite_mobile.network.LbPauseResponse
import com.example.dpp_lite_mobile.network.MyAdjustmentsResponse
import com.example.dpp_lite_mobile.network.PauseRequest
import com.example.dpp_lite_mobile.ui.attendanceadjust.canReviewAdjustmentFrom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import okhttp3.mockwebserver.MockResponse

internal val FACTORY_ZONE: ZoneId = ZoneId.of("Asia/Vientiane")

/** A time as the line-board server gives it: the factory's local time with its offset. */
internal fun Instant.factoryTime(): String = atZone(FACTORY_ZONE).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

/** A pause as the line-board routes give it, in the factory's time. */
internal fun Attendance.Pause.toLb() = LbAttendancePauseDto(id, pausedAt.factoryTime(), resumedAt?.factoryTime(), reason, autoResumed)

internal class Attendance(private val server: FactoryServer) : Area {
    class Pause(val id: String, val pausedAt: Instant, val reason: String) {
        var resumedAt: Instant? = null
        var autoResumed = false
    }

    class Session(val id: String, val account: Account, val workDate: LocalDate, var clockIn: Instant) {
        var clockOut: Instant? = null
        var autoClockedOut = false
        val pauses = mutableListOf<Pause>()
        val openPause get() = pauses.lastOrNull { it.resumedAt == null }

        fun workedSeconds(now: Instant): Long {
            val end = clockOut ?: now
            val paused = pauses.sumOf { Duration.between(it.pausedAt, it.resumedAt ?: end).seconds }
            return (Duration.between(clockIn, end).seconds - paused).coerceAtLeast(0)
        }
    }

    class Request(
        val id: String,
        val requester: Account,
        val actionType: String,
        val recordId: String?,
        val workDate: LocalDate,
        val beforeIn: Instant?,
        val beforeOut: Instant?,
        val clockIn: Instant,
        val clockOut: Instant,
        val reason: String?,
        val createdAt: Instant,
    ) {
        var status = "pending"
        var reviewer: Account? = null
        var reviewedAt: Instant? = null
        var note: String? = null
    }

    internal val sessions = mutableListOf<Session>()
    private val requests = mutableListOf<Request>()
    private var nextId = 1

    init {
        val yesterday = LocalDate.now(FACTORY_ZONE).minusDays(1)
        for (id in listOf("u1", "lb2")) {
            val session = Session("s${nextId++}", server.accounts.first { it.id == id }, yesterday, at(yesterday, 8))
            session.clockOut = at(yesterday, 17)
            session.pauses += Pause("p${nextId++}", at(yesterday, 12), "Lunch").apply { resumedAt = at(yesterday, 13) }
            sessions += session
        }
    }

    private fun at(day: LocalDate, hour: Int) = day.atTime(LocalTime.of(hour, 0)).atZone(FACTORY_ZONE).toInstant()

    private fun now() = Instant.now().truncatedTo(ChronoUnit.SECONDS)

    private fun today() = LocalDate.now(FACTORY_ZONE)

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        val lb = call.lb
        return when {
            route == "GET attendance/today" && !lb -> ok(call.account())
            route == "GET attendance/status" && lb -> lbStatus(call.account())
            route == "POST attendance/clock-in" -> clockIn(call)
            route == "POST attendance/pause" -> pause(call)
            route == "POST attendance/resume" -> resume(call)
            route == "POST attendance/clock-out" -> clockOut(call)
            route == "GET me/attendance-adjustments/candidates" -> candidates(call)
            route == "POST me/attendance-adjustments" -> createRequest(call)
            route == "GET me/attendance-adjustments" -> {
                val a = call.account()
                requestList(call, requests.filter { it.requester == a }, review = false)
            }
            route.startsWith("DELETE me/attendance-adjustments/") -> cancel(call, route.substringAfterLast('/'))
            route == "GET attendance-adjustments" -> {
                val a = call.account()
                requestList(call, requests.filter { it.requester != a && it.requester.lineBoard == lb }, review = true)
            }
            route.startsWith("POST attendance-adjustments/") && route.endsWith("/approve") -> review(call, route, approve = true)
            route.startsWith("POST attendance-adjustments/") && route.endsWith("/reject") -> review(call, route, approve = false)
            else -> null
        }
    }

    private fun openSession(a: Account) = sessions.firstOrNull { it.account == a && it.clockOut == null }

    private fun requireOpen(a: Account) = openSession(a) ?: throw Reject(409, "not_clocked_in")

    /** The worker-side reply after an action, or the line-board one [lbReply] gives. */
    private fun reply(call: FactoryServer.Call, a: Account, lbReply: () -> MockResponse) =
        if (call.lb) lbReply() else ok(a)

    private fun clockIn(call: FactoryServer.Call): MockResponse {
        val a = call.account()
        if (openSession(a) != null) throw Reject(409, "already_clocked_in")
        sessions += Session("s${nextId++}", a, today(), now())
        return reply(call, a) { server.ok(LbClockResponse(true)) }
    }

    private fun pause(call: FactoryServer.Call): MockResponse {
        val a = call.account()
        val reason = (if (call.lb) call.body<LbPauseRequest>().reason else call.body<PauseRequest>().reason).trim()
        if (reason.isEmpty()) throw Reject(400, "reason_required")
        val session = requireOpen(a)
        if (session.openPause != null) throw Reject(409, "already_paused")
        val pause = Pause("p${nextId++}", now(), reason.take(200))
        session.pauses += pause
        return reply(call, a) { server.ok(LbPauseResponse(true, pause.toLb())) }
    }

    private fun resume(call: FactoryServer.Call): MockResponse {
        val a = call.account()
        val pause = requireOpen(a).openPause ?: throw Reject(409, "not_paused")
        pause.resumedAt = now()
        return reply(call, a) { server.ok(LbPauseResponse(true, pause.toLb())) }
    }

    private fun clockOut(call: FactoryServer.Call): MockResponse {
        val a = call.account()
        val session = requireOpen(a)
        val end = now()
        session.openPause?.let {
            it.resumedAt = end
            it.autoResumed = true
        }
        session.clockOut = end
        return reply(call, a) { server.ok(LbClockResponse(true)) }
    }

    /** Today's attendance: the open session, else today's last one. */
    private fun attendance(a: Account): AttendanceDto {
        val today = sessions.filter { it.account == a && it.workDate == today() }
        val current = openSession(a) ?: today.lastOrNull()
        val status = when {
            current == null -> "not_clocked_in"
            current.clockOut != null -> "clocked_out"
            current.openPause != null -> "paused"
            else -> "clocked_in"
        }
        return AttendanceDto(status, today().toString(), current?.toDto(), today.map { it.toDto() })
    }

    private fun ok(a: Account) = server.ok(AttendanceResponse(true, attendance(a)))

    private fun lbStatus(a: Account): MockResponse {
        val open = openSession(a)
        val session = open ?: sessions.lastOrNull { it.account == a && it.workDate == today() }
        return server.ok(
            LbAttendanceStatusResponse(
                ok = true,
                clockedIn = open != null,
                session = session?.let {
                    LbAttendanceSessionDto(it.id, it.workDate.toString(), it.clockIn.factoryTime(), it.clockOut?.factoryTime(), it.autoClockedOut)
                },
                currentPause = open?.openPause?.toLb(),
            ),
        )
    }

    private fun Session.toDto() = AttendanceSessionDto(
        id, clockIn.toString(), clockOut?.toString(), autoClockedOut,
        pauses.map { AttendancePauseDto(it.id, it.pausedAt.toString(), it.resumedAt?.toString(), it.reason, it.autoResumed) },
    )

    private fun query(call: FactoryServer.Call, name: String) = call.request.requestUrl?.queryParameter(name)

    private fun date(text: String?): LocalDate =
        runCatching { LocalDate.parse(text) }.getOrNull() ?: throw Reject(400, "invalid_request")

    private fun instant(text: String?): Instant =
        runCatching { Instant.parse(text) }.getOrNull() ?: throw Reject(400, "invalid_request")

    /** The caller's sessions of one day (`date`) or a range (`from`, `to`), newest first. */
    private fun candidates(call: FactoryServer.Call): MockResponse {
        val a = call.account()
        val single = query(call, "date")
        val from = date(single ?: query(call, "from"))
        val to = date(single ?: query(call, "to"))
        val now = now()
        val list = sessions.filter { it.account == a && it.workDate in from..to }.sortedByDescending { it.clockIn }.map {
            AdjustmentCandidateSession(
                it.id, it.workDate.toString(), it.clockIn.toString(), it.clockOut?.toString(), it.autoClockedOut,
                it.workedSeconds(now).toInt(),
            )
        }
        return server.ok(AdjustmentCandidatesResponse(true, single.orEmpty(), from.toString(), to.toString(), list))
    }

    private fun createRequest(call: FactoryServer.Call): MockResponse {
        val a = call.account()
        val body = if (call.lb) {
            call.body<CreateLbAdjustmentRequest>().let {
                CreateAdjustmentRequest(it.actionType, it.lbAttendanceRecordId, it.targetWorkDate, it.clockInAt, it.clockOutAt, it.reason)
            }
        } else {
            call.body<CreateAdjustmentRequest>()
        }
        val clockIn = instant(body.clockInAt)
        val clockOut = instant(body.clockOutAt)
        if (!clockOut.isAfter(clockIn) || clockOut.isAfter(Instant.now())) throw Reject(400, "invalid_range")
        val request = when (body.actionType) {
            "edit" -> {
                val session = sessions.firstOrNull { it.id == body.attendanceRecordId && it.account == a }
                    ?: throw Reject(404, "attendance_record_not_found")
                if (requests.any { it.recordId == session.id && it.status == "pending" }) throw Reject(409, "already_requested")
                Request(
                    "r${nextId++}", a, "edit", session.id, session.workDate, session.clockIn, session.clockOut,
                    clockIn, clockOut, body.reason, now(),
                )
            }
            "create" -> Request(
                "r${nextId++}", a, "create", null, date(body.targetWorkDate), null, null, clockIn, clockOut, body.reason, now(),
            )
            else -> throw Reject(400, "invalid_request")
        }
        requests += request
        return requestReply(call, request)
    }

    private fun requestReply(call: FactoryServer.Call, r: Request) =
        if (call.lb) server.ok(LbAdjustmentResponse(true, r.toLb())) else server.ok(AdjustmentResponse(true, r.toDto()))

    /** Requests, newest first, of the `status` asked (all when none or "all"). */
    private fun requestList(call: FactoryServer.Call, of: List<Request>, review: Boolean): MockResponse {
        val status = query(call, "status")?.takeIf { it != "all" }
        val list = of.filter { status == null || it.status == status }.sortedByDescending { it.createdAt }
        val pending = of.count { it.status == "pending" }
        return when {
            call.lb && review -> server.ok(LbAdjustmentListResponse(true, list.map { it.toLb() }, pending))
            call.lb -> server.ok(LbMyAdjustmentsResponse(true, list.map { it.toLb() }))
            review -> server.ok(AdjustmentListResponse(true, list.map { it.toDto() }, pending))
            else -> server.ok(MyAdjustmentsResponse(true, list.map { it.toDto() }))
        }
    }

    private fun cancel(call: FactoryServer.Call, id: String): MockResponse {
        val a = call.account()
        val request = requests.firstOrNull { it.id == id && it.requester == a } ?: throw Reject(404, "not_found")
        if (request.status != "pending") throw Reject(409, "not_pending")
        request.status = "canceled"
        return requestReply(call, request)
    }

    /** Approves (writing the times into the record) or rejects (a note needed) a pending request. */
    private fun review(call: FactoryServer.Call, route: String, approve: Boolean): MockResponse {
        val a = call.account()
        val id = route.removePrefix("POST attendance-adjustments/").substringBefore('/')
        val request = requests.firstOrNull { it.id == id && it.requester.lineBoard == call.lb } ?: throw Reject(404, "not_found")
        if (!canReviewAdjustmentFrom(a.role.orEmpty(), request.requester.role.orEmpty())) throw Reject(403, "forbidden")
        val note = call.body<AdjustmentReviewRequest>().reviewNote?.trim()?.ifEmpty { null }
        if (!approve && note == null) throw Reject(400, "review_note_required")
        if (request.status != "pending") throw Reject(409, "not_pending")
        if (approve) {
            if (request.actionType == "edit") {
                val session = sessions.firstOrNull { it.id == request.recordId } ?: throw Reject(409, "attendance_record_missing")
                session.clockIn = request.clockIn
                session.clockOut = request.clockOut
            } else {
                sessions += Session("s${nextId++}", request.requester, request.workDate, request.clockIn).apply {
                    clockOut = request.clockOut
                }
            }
        }
        request.status = if (approve) "approved" else "rejected"
        request.reviewer = a
        request.reviewedAt = now()
        request.note = note
        return requestReply(call, request)
    }

    private fun Request.toDto() = AdjustmentRequestDto(
        id, requester.id, requester.name, requester.role.orEmpty(), actionType, recordId, workDate.toString(),
        beforeIn?.toString(), beforeOut?.toString(), clockIn.toString(), clockOut.toString(), reason, status,
        reviewer?.id, reviewer?.name, reviewedAt?.toString(), note, createdAt.toString(),
    )

    private fun Request.toLb() = LbAdjustmentRequestDto(
        id, requester.id, requester.name, requester.role.orEmpty(), actionType, recordId, workDate.toString(),
        beforeIn?.toString(), beforeOut?.toString(), clockIn.toString(), clockOut.toString(), reason, status,
        reviewer?.id, reviewer?.name, reviewedAt?.toString(), note, createdAt.toString(),
    )
}
