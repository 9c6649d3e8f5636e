/*
 * The stand-in's line-board screens (`lb/...`): shipping destinations, the accounts list, a
 * user's attendance history and the admin attendance overview with forced clock-in (on the
 * sessions of Attendance.kt). Written from the app's calls and DTOs. Only line-board users call
 * these, each needing the screen's permission (a null list holds every one). A destination needs
 * a name and an address, both trimmed and not blank (400 `empty_destination`); an unknown id gets
 * 404 `not_found`. A date range needs ISO dates, from not after to (400 `invalid_range` for the
 * history, `invalid_request` for the overview). A forced clock-in names a line-board user (else
 * 404 `lb_user_not_found`) and closes that user's open session first. A shipping document takes
 * its destination and batches (each a work schedule item of the seeded schedule, else 404
 * `ws_item_not_found`): no batches gets 400 `empty_batches`, a row whose pcs isn't boxes × pcs per
 * box (all above 0) gets 400 `row_invalid_qty`, one whose box ids don't number its boxes gets 400
 * `row_box_ids_length_mismatch`; its totals are its rows' sums.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.data.LbPerm
import com.example.dpp_lite_mobile.network.CreateLbShippingDocRequest
import com.example.dpp_lite_mobile.network.LbAccountDto
import com.example.dpp_lite_mobile.network.LbAccountListResponse
import com.example.dpp_lite_mobile.network.LbAdminAttendanceResponse
import com.example.dpp_lite_mobile.network.LbAdminAttendanceRowDto
import com.example.dpp_lite_mobile.network.LbAdminAttendanceSessionDto
import com.example.dpp_lite_mobile.network.LbAdminAttendanceUserDto
import com.example.dpp_lite_mobile.network.LbAttendanceHistoryResponse
import com.example.dpp_lite_mobile.network.LbAttendanceHistorySessionDto
import com.example.dpp_lite_mobile.network.LbAttendancePauseDto
import com.example.dpp_lite_mobile.network.LbDestinationDto
import com.example.dpp_lite_mobile.network.LbDestinationListResponse
import com.example.dpp_lite_mobile.network.LbDestinationRequest
import com.example.dpp_lite_mobile.network.LbDestinationResponse
import com.example.dpp_lite_mobile.network.LbForceClockInRequest
import com.example.dpp_lite_mobile.network.LbForceClockInResponse
import com.example.dpp_lite_mobile.network.LbGarmentDetailResponse
import com.example.dpp_lite_mobile.network.LbGarmentDto
import com.example.dpp_lite_mobile.network.LbGarmentSizeDto
import com.example.dpp_lite_mobile.network.LbShippingBatchDto
import com.example.dpp_lite_mobile.network.LbShippingDocCreateResponse
import com.example.dpp_lite_mobile.network.LbShippingDocDetailDto
import com.example.dpp_lite_mobile.network.LbShippingDocDetailResponse
import com.example.dpp_lite_mobile.network.LbShippingDocListResponse
import com.example.dpp_lite_mobile.network.LbShippingDocSummaryDto
import com.example.dpp_lite_mobile.network.LbShippingRowDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleItemDetailDto
import com.example.dpp_lite_mobile.network.LbWorkScheduleItemSummaryDto
import com.example.dpp_lite_mobile.network.OkResponse
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import okhttp3.mockwebserver.MockResponse

internal class LineBoard(private val server: FactoryServer, private val attendance: Attendance) : Area {
    private var nextId = 1
    private val destinations = mutableListOf(
        LbDestinationDto("d${nextId++}", "Vientiane Warehouse", "Km 6, Thadeua Road, Vientiane", stamp(), stamp()),
    )

    private val garments = mutableListOf(
        LbGarmentDto("gm1", "POLO-01", "Polo shirt", "Navy", sizes = listOf("S", "M", "L").map { LbGarmentSizeDto(it) }, createdAt = stamp()),
    )
    internal val schedules = mutableListOf(
        LbWorkScheduleDto(
            "ws1", "PO-1001", "Summer polos", createdAt = stamp(),
            items = listOf(LbWorkScheduleItemSummaryDto("wsi1", "B-001", "POLO-01", "Polo shirt", "Navy", quantity = 300)),
        ),
    )
    internal val itemGarments = mapOf("wsi1" to "gm1")
    private val docs = mutableListOf<LbShippingDocDetailDto>()

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        if (!call.lb) return null
        val (method, path) = route.split(' ', limit = 2)
        val seg = path.split('/')
        return when {
            route == "GET shipping/destinations" -> {
                allow(call, LbPerm.SHIPPING_DESTINATIONS)
                server.ok(LbDestinationListResponse(true, destinations.sortedBy { it.name.lowercase() }))
            }
            route == "POST shipping/destinations" -> {
                allow(call, LbPerm.SHIPPING_DESTINATIONS)
                val (name, address) = destinationFields(call)
                val dto = LbDestinationDto("d${nextId++}", name, address, stamp(), stamp())
                destinations += dto
                server.ok(LbDestinationResponse(true, dto))
            }
            path.startsWith("shipping/destinations/") && seg.size == 3 -> {
                allow(call, LbPerm.SHIPPING_DESTINATIONS)
                val index = destinations.indexOfFirst { it.id == seg[2] }.takeIf { it >= 0 } ?: throw Reject(404, "not_found")
                when (method) {
                    "PATCH" -> {
                        val (name, address) = destinationFields(call)
                        destinations[index] = destinations[index].copy(name = name, address = address, updatedAt = stamp())
                        server.ok(LbDestinationResponse(true, destinations[index]))
                    }
                    "DELETE" -> {
                        destinations.removeAt(index)
                        server.ok(OkResponse(true))
                    }
                    else -> null
                }
            }
            route == "GET accounts" -> {
                val a = call.account()
                if (a.mobilePermissions?.let { LbPerm.ACCOUNTS in it || LbPerm.ATTENDANCE_VIEW in it } == false) {
                    throw Reject(403, "forbidden")
                }
                server.ok(LbAccountListResponse(true, server.accounts.filter { it.lineBoard }.map(::accountDto)))
            }
            route == "GET attendance/history" -> {
                val a = call.account()
                val (from, to) = range(call, "invalid_range")
                val list = attendance.sessions.filter { it.account == a && it.workDate in from..to }.sortedByDescending { it.clockIn }
                server.ok(LbAttendanceHistoryResponse(true, from.toString(), to.toString(), list.map(::historyDto)))
            }
            route == "GET admin/attendance" -> {
                allow(call, LbPerm.ATTENDANCE_VIEW)
                val (from, to) = range(call, "invalid_request")
                val list = attendance.sessions.filter { it.account.lineBoard && it.workDate in from..to }.sortedByDescending { it.clockIn }
                server.ok(LbAdminAttendanceResponse(true, from.toString(), to.toString(), list.map(::adminRow)))
            }
            route == "POST admin/attendance/force-clock-in" -> forceClockIn(call)
            seg[0] == "garments" && seg.size == 2 && method == "GET" -> {
                call.account()
                server.ok(LbGarmentDetailResponse(true, garments.firstOrNull { it.id == seg[1] } ?: throw Reject(404, "not_found")))
            }
            route == "GET shipping/docs" -> {
                allow(call, LbPerm.SHIPPING_INFO)
                server.ok(LbShippingDocListResponse(true, docs.sortedByDescending { it.createdAt }.map(::summary)))
            }
            route == "POST shipping/docs" -> createDoc(call)
            seg[0] == "shipping" && seg.getOrNull(1) == "docs" && seg.size == 3 -> {
                allow(call, LbPerm.SHIPPING_INFO)
                val doc = docs.firstOrNull { it.id == seg[2] } ?: throw Reject(404, "not_found")
                when (method) {
                    "GET" -> server.ok(LbShippingDocDetailResponse(true, doc))
                    "DELETE" -> {
                        docs.remove(doc)
                        server.ok(OkResponse(true))
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    internal fun scheduleItem(id: String): LbWorkScheduleItemDetailDto? {
        val schedule = schedules.firstOrNull { s -> s.items.any { it.itemId == id } } ?: return null
        val item = schedule.items.first { it.itemId == id }
        return LbWorkScheduleItemDetailDto(
            item.itemId, schedule.id, item.batchId, itemGarments[id], item.garmentIdentifier, item.garmentName, item.garmentColor, item.quantity,
        )
    }

    private fun createDoc(call: FactoryServer.Call): MockResponse {
        allow(call, LbPerm.SHIPPING_INFO)
        val r = call.body<CreateLbShippingDocRequest>()
        val name = r.destinationName.trim()
        val address = r.destinationAddress.trim()
        if (name.isEmpty() || address.isEmpty()) throw Reject(400, "empty_destination")
        if (r.batches.isEmpty()) throw Reject(400, "empty_batches")
        var rowSeq = 1
        val batches = r.batches.mapIndexed { index, b ->
            scheduleItem(b.workScheduleItemId) ?: throw Reject(404, "ws_item_not_found")
            val rows = b.rows.mapIndexed { order, row ->
                if (row.pcs <= 0 || row.boxCount <= 0 || row.pcsPerBox <= 0 || row.pcs != row.boxCount * row.pcsPerBox) {
                    throw Reject(400, "row_invalid_qty")
                }
                if (row.boxIds.size != row.boxCount) throw Reject(400, "row_box_ids_length_mismatch")
                LbShippingRowDto("sr${rowSeq++}", order, row.sizeName, row.pcs, row.boxCount, row.pcsPerBox, row.boxIds)
            }
            LbShippingBatchDto(
                "sb${index + 1}", b.workScheduleItemId, b.batchIdSnapshot, b.garmentNameSnapshot, b.garmentIdentifierSnapshot,
                b.garmentColorSnapshot, index, rows.sumOf { it.pcs }, rows.sumOf { it.boxCount }, rows,
            )
        }
        val doc = LbShippingDocDetailDto(
            "sd${nextId++}", r.destinationId, name, address, stamp(),
            batches.sumOf { it.batchTotalPcs }, batches.sumOf { it.batchTotalBoxes }, batches,
        )
        docs += doc
        return server.ok(LbShippingDocCreateResponse(true, doc.id))
    }

    private fun summary(d: LbShippingDocDetailDto) = LbShippingDocSummaryDto(
        d.id, d.destinationId, d.destinationName, d.destinationAddress, d.createdAt, d.batches.size, d.totalPcs, d.totalBoxes,
    )

    private fun forceClockIn(call: FactoryServer.Call): MockResponse {
        allow(call, LbPerm.ATTENDANCE_VIEW)
        val r = call.body<LbForceClockInRequest>()
        val user = server.accounts.firstOrNull { it.lineBoard && it.id == r.lbUserId } ?: throw Reject(404, "lb_user_not_found")
        val at = r.at?.let { runCatching { Instant.parse(it) }.getOrNull() ?: throw Reject(400, "invalid_request") }
            ?: Instant.now().truncatedTo(ChronoUnit.SECONDS)
        val open = attendance.sessions.firstOrNull { it.account == user && it.clockOut == null }
        open?.let { session ->
            session.openPause?.let { it.resumedAt = at; it.autoResumed = true }
            session.clockOut = at
        }
        val session = Attendance.Session("fs${nextId++}", user, at.atZone(FACTORY_ZONE).toLocalDate(), at)
        attendance.sessions += session
        return server.ok(LbForceClockInResponse(true, session.id, open?.id))
    }

    private fun range(call: FactoryServer.Call, code: String): Pair<LocalDate, LocalDate> {
        fun date(name: String) = runCatching { LocalDate.parse(call.request.requestUrl?.queryParameter(name)) }.getOrNull()
        val from = date("from") ?: throw Reject(400, code)
        val to = date("to") ?: throw Reject(400, code)
        if (from > to) throw Reject(400, code)
        return from to to
    }

    private fun pauses(s: Attendance.Session) =
        s.pauses.map { LbAttendancePauseDto(it.id, it.pausedAt.toString(), it.resumedAt?.toString(), it.reason, it.autoResumed) }

    private fun historyDto(s: Attendance.Session) = LbAttendanceHistorySessionDto(
        s.id, s.workDate.toString(), s.clockIn.toString(), s.clockOut?.toString(), s.autoClockedOut, pauses(s),
    )

    private fun adminRow(s: Attendance.Session) = LbAdminAttendanceRowDto(
        LbAdminAttendanceSessionDto(s.id, s.workDate.toString(), s.clockIn.toString(), s.clockOut?.toString(), s.autoClockedOut, pauses(s)),
        LbAdminAttendanceUserDto(s.account.id, s.account.name, s.account.employeeNumber, s.account.group?.name),
    )

    private fun accountDto(a: Account) = LbAccountDto(
        id = a.id, employeeNumber = a.employeeNumber, phoneNumber = a.phone, name = a.name, position = a.position.orEmpty(),
        passwordSet = a.password != null, profileImageId = a.profileImageId, lbGroupId = a.group?.id, lbGroupRole = a.role,
    )

    private fun stamp() = Instant.now().toString()

    private fun allow(call: FactoryServer.Call, permission: String): Account {
        val a = call.account()
        if (a.mobilePermissions?.contains(permission) == false) throw Reject(403, "forbidden")
        return a
    }

    private fun destinationFields(call: FactoryServer.Call): Pair<String, String> {
        val r = call.body<LbDestinationRequest>()
        val name = r.name.trim()
        val address = r.address.trim()
        if (name.isEmpty() || address.isEmpty()) throw Reject(400, "empty_destination")
        return name to address
    }
}
