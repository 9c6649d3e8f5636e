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
 * `row_box_ids_length_mismatch`; its totals are its rows' sums. Task templates, garments,
 * inventory, material requests and the accounts' changes follow, each section with its rules.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.data.LbPerm
import com.example.dpp_lite_mobile.network.CreateLbAccountRequest
import com.example.dpp_lite_mobile.network.LbAccountResponse
import com.example.dpp_lite_mobile.network.LbBulkFlagRequest
import com.example.dpp_lite_mobile.network.LbBulkFlagResponse
import com.example.dpp_lite_mobile.network.LbReorderRequest
import com.example.dpp_lite_mobile.network.LbTaskTemplateDto
import com.example.dpp_lite_mobile.network.LbTaskTemplateListResponse
import com.example.dpp_lite_mobile.network.LbTaskTemplateResponse
import com.example.dpp_lite_mobile.network.LbTemplateItemDto
import com.example.dpp_lite_mobile.network.LbTemplateItemListResponse
import com.example.dpp_lite_mobile.network.LbTemplateItemRequest
import com.example.dpp_lite_mobile.network.LbTemplateItemResponse
import com.example.dpp_lite_mobile.network.LbTemplateNameRequest
import com.example.dpp_lite_mobile.network.PatchLbAccountRequest
import com.example.dpp_lite_mobile.network.CreateLbGarmentRequest
import com.example.dpp_lite_mobile.network.LbGarmentFanOutResponse
import com.example.dpp_lite_mobile.network.LbGarmentListResponse
import com.example.dpp_lite_mobile.network.LbGarmentTaskDto
import com.example.dpp_lite_mobile.network.LbGarmentTasksResponse
import com.example.dpp_lite_mobile.network.LbPersonalStyleRateDto
import com.example.dpp_lite_mobile.network.LbPersonalStyleRatesResponse
import com.example.dpp_lite_mobile.network.PatchLbGarmentRequest
import com.example.dpp_lite_mobile.network.CreateLbBandFabricRequest
import com.example.dpp_lite_mobile.network.CreateLbComponentRequest
import com.example.dpp_lite_mobile.network.CreateLbTextileRequest
import com.example.dpp_lite_mobile.network.CreateLbThreadRequest
import com.example.dpp_lite_mobile.network.LbBandFabricDto
import com.example.dpp_lite_mobile.network.LbBandFabricListResponse
import com.example.dpp_lite_mobile.network.LbBandFabricResponse
import com.example.dpp_lite_mobile.network.LbBandFabricStockEventDto
import com.example.dpp_lite_mobile.network.LbBandFabricStockHistoryResponse
import com.example.dpp_lite_mobile.network.LbBandFabricStockInRequest
import com.example.dpp_lite_mobile.network.LbComponentDto
import com.example.dpp_lite_mobile.network.LbComponentListResponse
import com.example.dpp_lite_mobile.network.LbComponentResponse
import com.example.dpp_lite_mobile.network.LbComponentStockEventDto
import com.example.dpp_lite_mobile.network.LbComponentStockHistoryResponse
import com.example.dpp_lite_mobile.network.LbComponentStockInRequest
import com.example.dpp_lite_mobile.network.LbEquipmentDto
import com.example.dpp_lite_mobile.network.LbEquipmentListResponse
import com.example.dpp_lite_mobile.network.LbEquipmentRequest
import com.example.dpp_lite_mobile.network.LbEquipmentResponse
import com.example.dpp_lite_mobile.network.LbTextileDto
import com.example.dpp_lite_mobile.network.LbTextileListResponse
import com.example.dpp_lite_mobile.network.LbTextileResponse
import com.example.dpp_lite_mobile.network.LbTextileStockEventDto
import com.example.dpp_lite_mobile.network.LbTextileStockHistoryResponse
import com.example.dpp_lite_mobile.network.LbTextileStockInRequest
import com.example.dpp_lite_mobile.network.LbThreadDto
import com.example.dpp_lite_mobile.network.LbThreadListResponse
import com.example.dpp_lite_mobile.network.LbThreadResponse
import com.example.dpp_lite_mobile.network.LbThreadStockEventDto
import com.example.dpp_lite_mobile.network.LbThreadStockHistoryResponse
import com.example.dpp_lite_mobile.network.LbThreadStockInRequest
import com.example.dpp_lite_mobile.network.PatchLbBandFabricRequest
import com.example.dpp_lite_mobile.network.PatchLbComponentRequest
import com.example.dpp_lite_mobile.network.PatchLbTextileRequest
import com.example.dpp_lite_mobile.network.PatchLbThreadRequest
import com.example.dpp_lite_mobile.network.CreateLbMaterialRequest
import com.example.dpp_lite_mobile.network.LbInsufficientItemDto
import com.example.dpp_lite_mobile.network.LbInsufficientStockBody
import com.example.dpp_lite_mobile.network.LbMaterialBandFabricItemDto
import com.example.dpp_lite_mobile.network.LbMaterialComponentItemDto
import com.example.dpp_lite_mobile.network.LbMaterialCreateResponse
import com.example.dpp_lite_mobile.network.LbMaterialRequestDetailDto
import com.example.dpp_lite_mobile.network.LbMaterialRequestDetailResponse
import com.example.dpp_lite_mobile.network.LbMaterialRequestListResponse
import com.example.dpp_lite_mobile.network.LbMaterialRequestRowDto
import com.example.dpp_lite_mobile.network.LbMaterialTextileItemDto
import com.example.dpp_lite_mobile.network.LbMaterialThreadItemDto
import com.example.dpp_lite_mobile.network.LbRequestInsufficientBody
import com.example.dpp_lite_mobile.network.LbRequestInsufficientItem
import com.example.dpp_lite_mobile.network.CreateLbShippingDocRequest
import com.example.dpp_lite_mobile.network.LbAccountDto
import com.example.dpp_lite_mobile.network.LbAccountListResponse
import com.example.dpp_lite_mobile.network.LbAdminAttendanceResponse
import com.example.dpp_lite_mobile.network.LbAdminAttendanceRowDto
import com.example.dpp_lite_mobile.network.LbAdminAttendanceSessionDto
import com.example.dpp_lite_mobile.network.LbAdminAttendanceUserDto
import com.example.dpp_lite_mobile.network.LbAttendanceHistoryResponse
import com.example.dpp_lite_mobile.network.LbAttendanceHistorySessionDto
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

    internal val garments = mutableListOf(
        LbGarmentDto(
            "gm1", "POLO-01", "Polo shirt", "Navy", "tt1", "Polo basic", sizes = listOf("S", "M", "L").map { LbGarmentSizeDto(it) },
            createdAt = stamp(),
        ),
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
            seg[0] == "garments" -> garmentRoute(call, method, seg)
            seg[0] == "inventory" -> inventoryRoute(call, method, seg)
            seg[0] == "material-requests" -> materialRoute(call, method, seg)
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
            seg[0] == "tasks" && seg.getOrNull(1) == "templates" -> templateRoute(call, method, seg)
            seg[0] == "accounts" && route != "GET accounts" -> accountRoute(call, method, seg)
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

    private fun pauses(s: Attendance.Session) = s.pauses.map { it.toLb() }

    private fun historyDto(s: Attendance.Session) = LbAttendanceHistorySessionDto(
        s.id, s.workDate.toString(), s.clockIn.factoryTime(), s.clockOut?.factoryTime(), s.autoClockedOut, pauses(s),
    )

    private fun adminRow(s: Attendance.Session) = LbAdminAttendanceRowDto(
        LbAdminAttendanceSessionDto(s.id, s.workDate.toString(), s.clockIn.factoryTime(), s.clockOut?.factoryTime(), s.autoClockedOut, pauses(s)),
        LbAdminAttendanceUserDto(s.account.id, s.account.name, s.account.employeeNumber, s.account.group?.name),
    )

    private fun accountDto(a: Account) = LbAccountDto(
        id = a.id, employeeNumber = a.employeeNumber, phoneNumber = a.phone, name = a.name, position = a.position.orEmpty(),
        personalRate = a.personalRate, baseSalary = a.baseSalary,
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

    // ---- Task templates: items keep the order they are given ----

    private class Template(val id: String, var name: String, val createdAt: String, var updatedAt: String) {
        val items = mutableListOf<LbTemplateItemDto>()
    }

    private val templates = mutableListOf(
        Template("tt1", "Polo basic", stamp(), stamp()).also { t ->
            t.items += LbTemplateItemDto("ti1", t.id, "Cut panels", 1500)
            t.items += LbTemplateItemDto("ti2", t.id, "Sew side seams", 3000, qrScanTracked = true)
            t.items += LbTemplateItemDto("ti3", t.id, "Final check", 500, isQcTask = true)
        },
    )
    private var nextItemId = 4

    private fun templateDto(t: Template) =
        LbTaskTemplateDto(t.id, t.name, t.items.size, t.items.sumOf { it.unitPrice }, t.createdAt, t.updatedAt)

    private fun templateName(call: FactoryServer.Call, except: Template?): String {
        val name = call.body<LbTemplateNameRequest>().name.trim()
        if (name.isEmpty()) throw Reject(400, "invalid_input")
        if (templates.any { it !== except && it.name.equals(name, ignoreCase = true) }) throw Reject(409, "name_taken")
        return name
    }

    private fun templateRoute(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        if (seg.size == 2 && method == "GET") {
            // The garments screen reads the templates to pick one, so its permission reads them too.
            val a = call.account()
            if (a.mobilePermissions?.let { LbPerm.LIBRARY_TASKS in it || LbPerm.LIBRARY_GARMENTS in it } == false) {
                throw Reject(403, "forbidden")
            }
            return server.ok(LbTaskTemplateListResponse(true, templates.map(::templateDto)))
        }
        allow(call, LbPerm.LIBRARY_TASKS)
        if (seg.size == 2 && method == "POST") {
            val t = Template("tt${nextId++}", templateName(call, null), stamp(), stamp())
            templates += t
            return server.ok(LbTaskTemplateResponse(true, templateDto(t)))
        }
        val t = templates.firstOrNull { it.id == seg.getOrNull(2) } ?: throw Reject(404, "not_found")
        val rest = seg.drop(3)
        return when {
            rest.isEmpty() && method == "GET" -> server.ok(LbTaskTemplateResponse(true, templateDto(t)))
            rest.isEmpty() && method == "PATCH" -> {
                t.name = templateName(call, t)
                t.updatedAt = stamp()
                server.ok(LbTaskTemplateResponse(true, templateDto(t)))
            }
            rest.isEmpty() && method == "DELETE" -> {
                templates.remove(t)
                server.ok(OkResponse(true))
            }
            rest == listOf("duplicate") && method == "POST" -> {
                var name = "${t.name} (copy)"
                var n = 2
                while (templates.any { it.name == name }) name = "${t.name} (copy ${n++})"
                val copy = Template("tt${nextId++}", name, stamp(), stamp())
                copy.items += t.items.map { it.copy(id = "ti${nextItemId++}", templateId = copy.id) }
                templates += copy
                server.ok(LbTaskTemplateResponse(true, templateDto(copy)))
            }
            rest == listOf("items") && method == "GET" ->
                server.ok(LbTemplateItemListResponse(true, t.items.mapIndexed { i, it -> it.copy(sortOrder = i) }))
            rest == listOf("items") && method == "POST" -> {
                t.items += itemFrom(call.body(), LbTemplateItemDto("ti${nextItemId++}", t.id, createdAt = stamp()))
                server.ok(LbTemplateItemResponse(true))
            }
            rest == listOf("items", "reorder") && method == "POST" -> {
                val order = call.body<LbReorderRequest>().orderedIds
                if (order.sorted() != t.items.map { it.id }.sorted()) throw Reject(400, "invalid_request")
                val byId = t.items.associateBy { it.id }
                t.items.clear()
                t.items += order.map { byId.getValue(it) }
                server.ok(OkResponse(true))
            }
            rest == listOf("items", "bulk-flag") && method == "POST" -> bulkFlag(call, t)
            rest.size == 2 && rest[0] == "items" -> {
                val index = t.items.indexOfFirst { it.id == rest[1] }.takeIf { it >= 0 } ?: throw Reject(404, "not_found")
                when (method) {
                    "PATCH" -> {
                        t.items[index] = itemFrom(call.body(), t.items[index])
                        server.ok(LbTemplateItemResponse(true))
                    }
                    "DELETE" -> {
                        t.items.removeAt(index)
                        server.ok(OkResponse(true))
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    private fun itemFrom(r: LbTemplateItemRequest, base: LbTemplateItemDto): LbTemplateItemDto {
        if (r.name.isBlank() || r.unitPrice < 0) throw Reject(400, "invalid_input")
        return base.copy(
            name = r.name.trim(), unitPrice = r.unitPrice, electricityWatts = r.electricityWatts, waterLiters = r.waterLiters,
            masterEquipmentId = r.masterEquipmentId, qrScanTracked = r.qrScanTracked, isQcTask = r.isQcTask,
            isPackingTask = r.isPackingTask, isBartackTask = r.isBartackTask, isIroningTask = r.isIroningTask, updatedAt = stamp(),
        )
    }

    /** Sets one task-type flag on the named items and clears the others; a null flag clears them all. */
    private fun bulkFlag(call: FactoryServer.Call, t: Template): MockResponse {
        val r = call.body<LbBulkFlagRequest>()
        val flags = listOf("qrScanTracked", "isQcTask", "isPackingTask", "isBartackTask", "isIroningTask")
        if (r.flag != null && r.flag !in flags) throw Reject(400, "invalid_request")
        if (r.itemIds.isEmpty() || r.itemIds.any { id -> t.items.none { it.id == id } }) throw Reject(400, "invalid_request")
        t.items.replaceAll { item ->
            if (item.id !in r.itemIds) {
                item
            } else {
                item.copy(
                    qrScanTracked = r.flag == flags[0], isQcTask = r.flag == flags[1], isPackingTask = r.flag == flags[2],
                    isBartackTask = r.flag == flags[3], isIroningTask = r.flag == flags[4],
                )
            }
        }
        return server.ok(LbBulkFlagResponse(true, r.itemIds.size))
    }

    // ---- Line-board accounts ----

    private fun accountRoute(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        val me = allow(call, LbPerm.ACCOUNTS)
        if (seg.size == 1 && method == "POST") {
            val r = call.body<CreateLbAccountRequest>()
            val phone = r.phoneNumber.trim()
            if (phone.isEmpty() || r.name.isBlank() || r.personalRate < 0 || r.baseSalary < 0) throw Reject(400, "invalid_input")
            if (server.accounts.any { it.lineBoard && it.phone == phone }) throw Reject(409, "phone_taken")
            val password = if (r.setPasswordNow) r.password.orEmpty() else null
            if (password != null && password.length < 8) throw Reject(400, "password_too_short")
            val a = Account(
                "lbu${nextId++}", phone, password, null, r.name.trim(), lineBoard = true,
                employeeNumber = server.accounts.filter { it.lineBoard }.maxOf { it.employeeNumber } + 1,
                position = r.position.trim(), mobilePermissions = emptyList(), personalRate = r.personalRate, baseSalary = r.baseSalary,
            )
            server.accounts += a
            return server.ok(LbAccountResponse(true, accountDto(a)))
        }
        val a = server.accounts.firstOrNull { it.lineBoard && it.id == seg.getOrNull(1) } ?: throw Reject(404, "not_found")
        return when {
            seg.size == 2 && method == "GET" -> server.ok(LbAccountResponse(true, accountDto(a)))
            seg.size == 2 && method == "PATCH" -> {
                val r = call.body<PatchLbAccountRequest>()
                val phone = r.phoneNumber?.trim()
                if (phone?.isEmpty() == true || r.name?.isBlank() == true || (r.personalRate ?: 0) < 0 || (r.baseSalary ?: 0) < 0) {
                    throw Reject(400, "invalid_input")
                }
                if (phone != null && server.accounts.any { it !== a && it.lineBoard && it.phone == phone }) throw Reject(409, "phone_taken")
                phone?.let { a.phone = it }
                r.name?.let { a.name = it.trim() }
                r.position?.let { a.position = it.trim() }
                r.personalRate?.let { a.personalRate = it }
                r.baseSalary?.let { a.baseSalary = it }
                server.ok(LbAccountResponse(true, accountDto(a)))
            }
            seg.size == 2 && method == "DELETE" -> {
                if (a === me) throw Reject(400, "self_delete_forbidden")
                server.accounts.remove(a)
                server.ok(OkResponse(true))
            }
            seg.getOrNull(2) == "reset-password" && method == "POST" -> {
                a.password = null
                server.ok(OkResponse(true))
            }
            else -> null
        }
    }

    // ---- Garments: a garment created over several sizes fans out one per size ----

    /** Each garment's tasks, copied from its template's items when the template is set. */
    private val garmentTasks = mutableMapOf("gm1" to tasksOf("gm1", "tt1"))
    private val garmentRates = mutableMapOf<String, List<LbPersonalStyleRateDto>>()

    private fun tasksOf(garmentId: String, templateId: String) = templates.first { it.id == templateId }.items.mapIndexed { i, item ->
        LbGarmentTaskDto(
            "${garmentId}t$i", garmentId, item.name, item.unitPrice, item.electricityWatts, item.waterLiters, item.masterEquipmentId,
            item.qrScanTracked, item.isPackingTask, i,
        )
    }

    private fun garmentRoute(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        allow(call, LbPerm.LIBRARY_GARMENTS)
        if (seg.size == 1 && method == "GET") {
            val url = call.request.requestUrl
            val q = url?.queryParameter("q")?.trim()?.lowercase()?.ifEmpty { null }
            val size = url?.queryParameter("pageSize")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
            val all = garments.filter { q == null || q in it.identifier.lowercase() || q in it.name.lowercase() }
            val pages = (all.size + size - 1) / size
            val page = (url?.queryParameter("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
            return server.ok(LbGarmentListResponse(true, all.drop((page - 1) * size).take(size), all.size, page, pages))
        }
        if (seg.size == 1 && method == "POST") {
            val r = call.body<CreateLbGarmentRequest>()
            val base = r.baseIdentifier.trim()
            val sizes = r.sizes.map { it.copy(sizeName = it.sizeName.trim()) }
            if (base.isEmpty() || r.name.isBlank() || sizes.isEmpty() || sizes.any { it.sizeName.isEmpty() }) throw Reject(400, "invalid_input")
            if (sizes.map { it.sizeName }.toSet().size != sizes.size) throw Reject(400, "invalid_input")
            val template = templates.firstOrNull { it.id == r.taskTemplateId } ?: throw Reject(404, "template_not_found")
            val identifiers = sizes.map { "$base-${it.sizeName}" }
            if (garments.any { it.identifier in identifiers }) throw Reject(409, "identifier_taken")
            rates("", r.personalStyleRates.map { it.lbUserId to it.amount })
            sizes.forEachIndexed { i, size ->
                val g = LbGarmentDto(
                    "gm${nextId++}", identifiers[i], r.name.trim(), r.color.trim(), template.id, template.name, listOf(size), r.imageFileIds, stamp(),
                )
                garments += g
                garmentTasks[g.id] = tasksOf(g.id, template.id)
                garmentRates[g.id] = rates(g.id, r.personalStyleRates.map { it.lbUserId to it.amount })
            }
            return server.ok(LbGarmentFanOutResponse(true))
        }
        val index = garments.indexOfFirst { it.id == seg.getOrNull(1) }.takeIf { it >= 0 } ?: throw Reject(404, "not_found")
        val g = garments[index]
        return when {
            seg.size == 2 && method == "PATCH" -> {
                val r = call.body<PatchLbGarmentRequest>()
                val identifier = r.identifier.trim()
                if (identifier.isEmpty() || r.name.isBlank() || r.sizes.isEmpty()) throw Reject(400, "invalid_input")
                if (garments.any { it !== g && it.identifier == identifier }) throw Reject(409, "identifier_taken")
                val template = templates.firstOrNull { it.id == r.taskTemplateId } ?: throw Reject(404, "template_not_found")
                if (template.id != g.taskTemplateId) garmentTasks[g.id] = tasksOf(g.id, template.id)
                garments[index] = g.copy(
                    identifier = identifier, name = r.name.trim(), color = r.color.trim(), taskTemplateId = template.id,
                    taskTemplateName = template.name, sizes = r.sizes, imageFileIds = r.imageFileIds,
                )
                garmentRates[g.id] = rates(g.id, r.personalStyleRates.map { it.lbUserId to it.amount })
                server.ok(LbGarmentDetailResponse(true, garments[index]))
            }
            seg.size == 2 && method == "DELETE" -> {
                garments.removeAt(index)
                garmentTasks.remove(g.id)
                garmentRates.remove(g.id)
                server.ok(OkResponse(true))
            }
            seg.getOrNull(2) == "tasks" && method == "GET" -> server.ok(LbGarmentTasksResponse(true, garmentTasks[g.id].orEmpty()))
            seg.getOrNull(2) == "personal-style-rates" && method == "GET" ->
                server.ok(LbPersonalStyleRatesResponse(true, garmentRates[g.id].orEmpty()))
            else -> null
        }
    }

    private fun rates(garmentId: String, given: List<Pair<String, Long>>) = given.mapIndexed { i, (user, amount) ->
        if (server.accounts.none { it.lineBoard && it.id == user } || amount < 0) throw Reject(400, "invalid_input")
        LbPersonalStyleRateDto("${garmentId}r$i", garmentId, user, amount, i)
    }

    // ---- Inventory: a stock-in raises the stock and is listed in the item's history ----

    private class StockEvent(val id: String, val itemId: String, val occurredAt: String, val amount: Double)

    private val stockEvents = mutableListOf<StockEvent>()
    private val today = LocalDate.now(FACTORY_ZONE).toString()
    internal val textiles = mutableListOf(
        LbTextileDto("it1", "LT-001", "Cotton jersey", "100% cotton", 1.8, 180, 120.0, initialStockInDate = today, createdAt = stamp()),
    )
    internal val components = mutableListOf(
        LbComponentDto("ic1", "LC-001", "Button 12 mm", "Plastic", 500, initialStockInDate = today, createdAt = stamp()),
    )
    internal val bandFabrics = mutableListOf(
        LbBandFabricDto("ib1", "LB-001", "Rib band", "Cotton rib", "Navy", 0.05, 50.0, today, createdAt = stamp()),
    )
    internal val threads = mutableListOf(LbThreadDto("ih1", "LH-001", "Polyester thread", "Navy", 5000.0, 40, today, createdAt = stamp()))
    private val equipments = mutableListOf(LbEquipmentDto("ie1", "EQ-001", "Lockstitch machine", "Line A sewing 1", 550, null, stamp(), stamp()))

    private fun inventoryRoute(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        val kind = seg.getOrNull(1) ?: return null
        val permission = when (kind) {
            "textiles" -> LbPerm.INVENTORY_TEXTILES
            "components", "band-fabrics" -> LbPerm.INVENTORY_COMPONENTS
            "threads" -> LbPerm.INVENTORY_THREADS
            "equipments" -> LbPerm.INVENTORY_EQUIPMENT
            else -> return null
        }
        // A material request picks from the stock lists, so its permission reads them too.
        val reading = method == "GET" && seg.size == 2
        if (call.account().mobilePermissions?.let { permission in it || (reading && LbPerm.INVENTORY_REQUEST_MATERIAL in it) } == false) {
            throw Reject(403, "forbidden")
        }
        if (kind == "equipments") return equipmentRoute(call, method, seg)
        val id = seg.getOrNull(2)
        return when {
            id == null && method == "GET" -> stockList(kind, call)
            id == null && method == "POST" -> saveStockItem(kind, null, call)
            seg.size == 3 && method == "PATCH" -> saveStockItem(kind, id, call)
            seg.getOrNull(3) == "stock-in" && method == "POST" -> stockIn(kind, id!!, call)
            seg.getOrNull(3) == "stock-history" && method == "GET" -> stockHistory(kind, id!!)
            else -> null
        }
    }

    private class Page<T>(val rows: List<T>, val total: Int, val page: Int, val pages: Int)

    /** The rows whose code and name hold the `*IdContains` and `nameContains` filters, a page of them. */
    private fun <T> page(call: FactoryServer.Call, idFilter: String, all: List<T>, code: (T) -> String, name: (T) -> String): Page<T> {
        val url = call.request.requestUrl
        fun filter(key: String) = url?.queryParameter(key)?.trim()?.lowercase()?.ifEmpty { null }
        val byId = filter(idFilter)
        val byName = filter("nameContains")
        val rows = all.filter { (byId == null || byId in code(it).lowercase()) && (byName == null || byName in name(it).lowercase()) }
        val size = url?.queryParameter("pageSize")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val page = (url?.queryParameter("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return Page(rows.drop((page - 1) * size).take(size), rows.size, page, (rows.size + size - 1) / size)
    }

    private fun stockList(kind: String, call: FactoryServer.Call): MockResponse = when (kind) {
        "textiles" -> page(call, "textileIdContains", textiles, { it.textileId }, { it.name })
            .let { server.ok(LbTextileListResponse(true, it.rows, it.total, it.page, it.pages)) }
        "components" -> page(call, "componentIdContains", components, { it.componentId }, { it.name })
            .let { server.ok(LbComponentListResponse(true, it.rows, it.total, it.page, it.pages)) }
        "band-fabrics" -> page(call, "componentIdContains", bandFabrics, { it.componentId }, { it.name })
            .let { server.ok(LbBandFabricListResponse(true, it.rows, it.total, it.page, it.pages)) }
        else -> page(call, "threadIdContains", threads, { it.threadId }, { it.name })
            .let { server.ok(LbThreadListResponse(true, it.rows, it.total, it.page, it.pages)) }
    }

    private fun <T> indexOf(list: List<T>, id: String, idOf: (T) -> String) =
        list.indexOfFirst { idOf(it) == id }.takeIf { it >= 0 } ?: throw Reject(404, "not_found")

    /** Blank text or a negative number gets 400 `invalid_input`. */
    private fun requireFields(vararg values: Any?) {
        if (values.any { it == null || (it is String && it.isBlank()) || (it is Number && it.toDouble() < 0) }) throw Reject(400, "invalid_input")
    }

    private fun day(value: String): String =
        runCatching { LocalDate.parse(value.trim().take(10)).toString() }.getOrNull() ?: throw Reject(400, "invalid_input")

    /** A code is unique within its kind, else 409 [taken] (`textile_id_taken`, `component_id_taken`, `thread_id_taken`). */
    private fun <T> unique(list: List<T>, self: String?, code: String, codeOf: (T) -> String, idOf: (T) -> String, taken: String) {
        if (list.any { idOf(it) != self && codeOf(it).equals(code.trim(), ignoreCase = true) }) throw Reject(409, taken)
    }

    /** Creates ([id] null; its stock is the first stock-in) or edits an item; an edit leaves the stock as it is. */
    private fun saveStockItem(kind: String, id: String?, call: FactoryServer.Call): MockResponse {
        val now = stamp()
        val newId = "i${nextId++}"
        when (kind) {
            "textiles" -> if (id == null) {
                val r = call.body<CreateLbTextileRequest>()
                requireFields(r.textileId, r.name, r.materialComposition, r.widthMeters, r.gsm, r.lengthMeters)
                unique(textiles, null, r.textileId, { it.textileId }, { it.id }, "textile_id_taken")
                textiles += LbTextileDto(
                    newId, r.textileId.trim(), r.name.trim(), r.materialComposition.trim(), r.widthMeters, r.gsm, r.lengthMeters,
                    location = r.location, initialStockInDate = day(r.initialStockInDate), imageFileId = r.imageFileId, createdAt = now, updatedAt = now,
                )
                firstStock(newId, r.initialStockInDate, r.lengthMeters)
            } else {
                val i = indexOf(textiles, id) { it.id }
                val r = call.body<PatchLbTextileRequest>()
                requireFields(r.textileId, r.name, r.materialComposition, r.widthMeters, r.gsm)
                unique(textiles, id, r.textileId, { it.textileId }, { it.id }, "textile_id_taken")
                textiles[i] = textiles[i].copy(
                    textileId = r.textileId.trim(), name = r.name.trim(), materialComposition = r.materialComposition.trim(), widthMeters = r.widthMeters,
                    gsm = r.gsm, initialStockInDate = day(r.initialStockInDate), location = r.location, updatedAt = now,
                )
            }
            "components" -> if (id == null) {
                val r = call.body<CreateLbComponentRequest>()
                requireFields(r.componentId, r.name, r.quantity)
                unique(components, null, r.componentId, { it.componentId }, { it.id }, "component_id_taken")
                components += LbComponentDto(
                    newId, r.componentId.trim(), r.name.trim(), r.materialComposition.orEmpty(), r.quantity, r.location, day(r.initialStockInDate),
                    imageFileId = r.imageFileId, createdAt = now, updatedAt = now,
                )
                firstStock(newId, r.initialStockInDate, r.quantity.toDouble())
            } else {
                val i = indexOf(components, id) { it.id }
                val r = call.body<PatchLbComponentRequest>()
                requireFields(r.componentId, r.name)
                unique(components, id, r.componentId, { it.componentId }, { it.id }, "component_id_taken")
                components[i] = components[i].copy(
                    componentId = r.componentId.trim(), name = r.name.trim(), materialComposition = r.materialComposition.orEmpty(),
                    location = r.location, initialStockInDate = day(r.initialStockInDate), updatedAt = now,
                )
            }
            "band-fabrics" -> if (id == null) {
                val r = call.body<CreateLbBandFabricRequest>()
                requireFields(r.componentId, r.name, r.widthMeters, r.lengthMeters)
                unique(bandFabrics, null, r.componentId, { it.componentId }, { it.id }, "component_id_taken")
                bandFabrics += LbBandFabricDto(
                    newId, r.componentId.trim(), r.name.trim(), r.composition.orEmpty(), r.color, r.widthMeters, r.lengthMeters,
                    day(r.initialStockInDate), createdAt = now, updatedAt = now,
                )
                firstStock(newId, r.initialStockInDate, r.lengthMeters)
            } else {
                val i = indexOf(bandFabrics, id) { it.id }
                val r = call.body<PatchLbBandFabricRequest>()
                requireFields(r.componentId, r.name, r.widthMeters)
                unique(bandFabrics, id, r.componentId, { it.componentId }, { it.id }, "component_id_taken")
                bandFabrics[i] = bandFabrics[i].copy(
                    componentId = r.componentId.trim(), name = r.name.trim(), composition = r.composition.orEmpty(), color = r.color,
                    widthMeters = r.widthMeters, initialStockInDate = day(r.initialStockInDate), updatedAt = now,
                )
            }
            "threads" -> if (id == null) {
                val r = call.body<CreateLbThreadRequest>()
                requireFields(r.threadId, r.name, r.color, r.meterPerRoll, r.quantity)
                unique(threads, null, r.threadId, { it.threadId }, { it.id }, "thread_id_taken")
                threads += LbThreadDto(
                    newId, r.threadId.trim(), r.name.trim(), r.color.trim(), r.meterPerRoll, r.quantity, day(r.initialStockInDate),
                    imageFileId = r.imageFileId, createdAt = now, updatedAt = now,
                )
                firstStock(newId, r.initialStockInDate, r.quantity.toDouble())
            } else {
                val i = indexOf(threads, id) { it.id }
                val r = call.body<PatchLbThreadRequest>()
                requireFields(r.threadId, r.name, r.color, r.meterPerRoll)
                unique(threads, id, r.threadId, { it.threadId }, { it.id }, "thread_id_taken")
                threads[i] = threads[i].copy(
                    threadId = r.threadId.trim(), name = r.name.trim(), color = r.color.trim(), meterPerRoll = r.meterPerRoll,
                    initialStockInDate = day(r.initialStockInDate), updatedAt = now,
                )
            }
            else -> throw Reject(404, "not_found")
        }
        return server.ok(OkResponse(true))
    }

    private fun firstStock(itemId: String, date: String, amount: Double) {
        if (amount > 0) stockEvents += StockEvent("se${nextId++}", itemId, instantOf(date), amount)
    }

    /** A date (the factory's midnight) or an ISO instant, else 400 `invalid_input`. */
    private fun instantOf(value: String): String = runCatching { Instant.parse(value).toString() }.getOrNull()
        ?: LocalDate.parse(day(value)).atStartOfDay(FACTORY_ZONE).toInstant().toString()

    private fun stockIn(kind: String, id: String, call: FactoryServer.Call): MockResponse {
        val (amount, at) = when (kind) {
            "textiles" -> call.body<LbTextileStockInRequest>().let { it.addedLengthMeters to it.occurredAt }
            "components" -> call.body<LbComponentStockInRequest>().let { it.addedQuantity.toDouble() to it.occurredAt }
            "band-fabrics" -> call.body<LbBandFabricStockInRequest>().let { it.addedLengthMeters to it.occurredAt }
            else -> call.body<LbThreadStockInRequest>().let { it.addedQuantity.toDouble() to it.occurredAt }
        }
        if (!(amount > 0)) throw Reject(400, "invalid_amount")
        val occurredAt = instantOf(at)
        when (kind) {
            "textiles" -> indexOf(textiles, id) { it.id }.let { i ->
                textiles[i] = textiles[i].let { it.copy(lengthMeters = it.lengthMeters + amount, lastStockInAt = occurredAt, lastStockInLengthMeters = amount) }
            }
            "components" -> indexOf(components, id) { it.id }.let { i ->
                components[i] = components[i].let { it.copy(quantity = it.quantity + amount.toInt(), lastStockInAt = occurredAt, lastStockInQuantity = amount.toInt()) }
            }
            "band-fabrics" -> indexOf(bandFabrics, id) { it.id }.let { i ->
                bandFabrics[i] = bandFabrics[i].let { it.copy(lengthMeters = it.lengthMeters + amount, lastStockInAt = occurredAt, lastStockInLengthMeters = amount) }
            }
            else -> indexOf(threads, id) { it.id }.let { i ->
                threads[i] = threads[i].let { it.copy(quantity = it.quantity + amount.toInt(), lastStockInAt = occurredAt, lastStockInQuantity = amount.toInt()) }
            }
        }
        stockEvents += StockEvent("se${nextId++}", id, occurredAt, amount)
        return server.ok(OkResponse(true))
    }

    private fun stockHistory(kind: String, id: String): MockResponse {
        when (kind) {
            "textiles" -> indexOf(textiles, id) { it.id }
            "components" -> indexOf(components, id) { it.id }
            "band-fabrics" -> indexOf(bandFabrics, id) { it.id }
            else -> indexOf(threads, id) { it.id }
        }
        val events = stockEvents.filter { it.itemId == id }.sortedByDescending { it.occurredAt }
        return when (kind) {
            "textiles" -> server.ok(LbTextileStockHistoryResponse(true, events.map { LbTextileStockEventDto(it.id, id, it.occurredAt, it.amount, it.occurredAt) }))
            "components" ->
                server.ok(LbComponentStockHistoryResponse(true, events.map { LbComponentStockEventDto(it.id, id, it.occurredAt, it.amount.toInt(), it.occurredAt) }))
            "band-fabrics" ->
                server.ok(LbBandFabricStockHistoryResponse(true, events.map { LbBandFabricStockEventDto(it.id, id, it.occurredAt, it.amount, it.occurredAt) }))
            else -> server.ok(LbThreadStockHistoryResponse(true, events.map { LbThreadStockEventDto(it.id, id, it.occurredAt, it.amount.toInt(), it.occurredAt) }))
        }
    }

    private fun equipmentRoute(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        val id = seg.getOrNull(2)
        if (id == null) {
            return when (method) {
                "GET" -> server.ok(LbEquipmentListResponse(true, equipments))
                "POST" -> {
                    val r = call.body<LbEquipmentRequest>()
                    requireFields(r.modelName, r.nickname, r.watts ?: 0, r.liters ?: 0.0)
                    val number = (equipments.maxOfOrNull { it.identifier.removePrefix("EQ-").toIntOrNull() ?: 0 } ?: 0) + 1
                    val dto = LbEquipmentDto("i${nextId++}", "EQ-%03d".format(number), r.modelName.trim(), r.nickname.trim(), r.watts, r.liters, stamp(), stamp())
                    equipments += dto
                    server.ok(LbEquipmentResponse(true, dto))
                }
                else -> null
            }
        }
        val i = indexOf(equipments, id) { it.id }
        return when (method) {
            "GET" -> server.ok(LbEquipmentResponse(true, equipments[i]))
            "PATCH" -> {
                val r = call.body<LbEquipmentRequest>()
                requireFields(r.modelName, r.nickname, r.watts ?: 0, r.liters ?: 0.0)
                equipments[i] = equipments[i].copy(modelName = r.modelName.trim(), nickname = r.nickname.trim(), watts = r.watts, liters = r.liters, updatedAt = stamp())
                server.ok(LbEquipmentResponse(true, equipments[i]))
            }
            "DELETE" -> {
                equipments.removeAt(i)
                server.ok(OkResponse(true))
            }
            else -> null
        }
    }

    // ---- Material requests: a delivered request takes its amounts from the stock ----

    private val materialRequests = mutableListOf(
        LbMaterialRequestDetailDto(
            "mr1", "requested", "lb2", "Ming", stamp(),
            textiles = listOf(LbMaterialTextileItemDto("mi1", "it1", "LT-001", "Cotton jersey", 10.0, "meter", 10.0)),
            components = listOf(LbMaterialComponentItemDto("mi2", "ic1", "LC-001", "Button 12 mm", 100)),
        ),
    )

    /** What a request takes of one stock item, and what the stock holds of it now. */
    private class Need(val kind: String, val refId: String, val name: String, val amount: Double, val available: Double, val unit: String)

    private fun needs(d: LbMaterialRequestDetailDto): List<Need> =
        d.textiles.groupBy { it.textileId }.map { (id, lines) ->
            val t = textiles.firstOrNull { it.id == id } ?: throw Reject(404, "textile_not_found")
            Need("textile", t.id, t.name, lines.sumOf { it.amountMeters }, t.lengthMeters, "m")
        } + d.components.groupBy { it.componentId }.map { (id, lines) ->
            val c = components.firstOrNull { it.id == id } ?: throw Reject(404, "component_not_found")
            Need("component", c.id, c.name, lines.sumOf { it.count }.toDouble(), c.quantity.toDouble(), "pcs")
        } + d.threads.groupBy { it.threadId }.map { (id, lines) ->
            val t = threads.firstOrNull { it.id == id } ?: throw Reject(404, "thread_not_found")
            Need("thread", t.id, t.name, lines.sumOf { it.rolls }.toDouble(), t.quantity.toDouble(), "rolls")
        } + d.bandFabrics.groupBy { it.bandFabricComponentId }.map { (id, lines) ->
            val b = bandFabrics.firstOrNull { it.id == id } ?: throw Reject(404, "component_not_found")
            Need("band_fabric", b.id, b.name, lines.sumOf { it.amountMeters }, b.lengthMeters, "m")
        }

    private fun shortOf(needs: List<Need>) = needs.filter { it.amount > it.available + 1e-9 }

    private fun materialRoute(call: FactoryServer.Call, method: String, seg: List<String>): MockResponse? {
        val me = call.account()
        val handler = me.mobilePermissions?.contains(LbPerm.INVENTORY_MATERIAL_REQUESTMENT) != false
        val requester = me.mobilePermissions?.contains(LbPerm.INVENTORY_REQUEST_MATERIAL) != false
        val status = call.request.requestUrl?.queryParameter("status")
        fun rows(list: List<LbMaterialRequestDetailDto>) =
            server.ok(LbMaterialRequestListResponse(true, list.filter { status == null || it.status == status }.sortedByDescending { it.requestedAt }.map(::materialRow)))
        if (seg.size == 1 && method == "GET") return if (handler) rows(materialRequests) else throw Reject(403, "forbidden")
        if (seg.getOrNull(1) == "mine" && method == "GET") {
            return if (requester) rows(materialRequests.filter { it.requestedByLbUserId == me.id }) else throw Reject(403, "forbidden")
        }
        if (seg.size == 1 && method == "POST") return if (requester) createMaterialRequest(call, me) else throw Reject(403, "forbidden")
        val index = materialRequests.indexOfFirst { it.id == seg.getOrNull(1) }.takeIf { it >= 0 } ?: throw Reject(404, "not_found")
        val r = materialRequests[index]
        val own = r.requestedByLbUserId == me.id
        if (!handler && !own) throw Reject(403, "forbidden")
        return when {
            seg.size == 2 && method == "GET" -> server.ok(LbMaterialRequestDetailResponse(true, r))
            seg.getOrNull(2) == "deliver" && method == "PATCH" -> {
                if (!handler) throw Reject(403, "forbidden")
                if (r.status != "requested") throw Reject(409, "invalid_status")
                val needs = needs(r)
                val short = shortOf(needs)
                if (short.isNotEmpty()) {
                    val items = short.map { LbInsufficientItemDto(it.kind, it.refId, it.name, it.amount, it.available, it.unit) }
                    return server.ok(LbInsufficientStockBody(false, "insufficient_stock", "insufficient_stock", items)).setResponseCode(400)
                }
                needs.forEach { take(it) }
                materialRequests[index] = r.copy(status = "delivered", deliveredAt = stamp(), deliveredByLbUserId = me.id, deliveredByName = me.name)
                server.ok(OkResponse(true))
            }
            seg.getOrNull(2) == "cancel" && method == "PATCH" -> {
                if (r.status != "requested") throw Reject(409, "invalid_status")
                materialRequests[index] = r.copy(status = "canceled", canceledAt = stamp(), canceledByLbUserId = me.id, canceledByName = me.name)
                server.ok(OkResponse(true))
            }
            else -> null
        }
    }

    private fun take(need: Need) {
        when (need.kind) {
            "textile" -> indexOf(textiles, need.refId) { it.id }.let { textiles[it] = textiles[it].copy(lengthMeters = textiles[it].lengthMeters - need.amount) }
            "component" -> indexOf(components, need.refId) { it.id }.let { components[it] = components[it].copy(quantity = components[it].quantity - need.amount.toInt()) }
            "thread" -> indexOf(threads, need.refId) { it.id }.let { threads[it] = threads[it].copy(quantity = threads[it].quantity - need.amount.toInt()) }
            else -> indexOf(bandFabrics, need.refId) { it.id }.let { bandFabrics[it] = bandFabrics[it].copy(lengthMeters = bandFabrics[it].lengthMeters - need.amount) }
        }
    }

    /** Metres in one of the form's units; another unit gets 400 `invalid_request`, an amount not above 0 `invalid_amount`. */
    private fun meters(unit: String, value: Double): Double {
        val factor = mapOf("meter" to 1.0, "yard" to 0.9144, "inch" to 0.0254)[unit] ?: throw Reject(400, "invalid_request")
        if (!(value > 0)) throw Reject(400, "invalid_amount")
        return Math.round(value * factor * 10_000) / 10_000.0
    }

    /** A request needs a line; one asking more than the stock holds gets 409 `insufficient_stock` listing the shortage. */
    private fun createMaterialRequest(call: FactoryServer.Call, me: Account): MockResponse {
        val r = call.body<CreateLbMaterialRequest>()
        if (r.textiles.isEmpty() && r.components.isEmpty() && r.threads.isEmpty() && r.bandFabrics.isEmpty()) throw Reject(400, "empty_items")
        fun line() = "mi${nextId++}"
        val detail = LbMaterialRequestDetailDto(
            "mr${nextId++}", "requested", me.id, me.name, stamp(),
            textiles = r.textiles.map { i ->
                val t = textiles.firstOrNull { it.id == i.textileId } ?: throw Reject(404, "textile_not_found")
                LbMaterialTextileItemDto(line(), t.id, t.textileId, t.name, meters(i.inputUnit, i.inputValue), i.inputUnit, i.inputValue)
            },
            components = r.components.map { i ->
                val c = components.firstOrNull { it.id == i.componentId } ?: throw Reject(404, "component_not_found")
                if (i.count <= 0) throw Reject(400, "invalid_amount")
                LbMaterialComponentItemDto(line(), c.id, c.componentId, c.name, i.count)
            },
            threads = r.threads.map { i ->
                val t = threads.firstOrNull { it.id == i.threadId } ?: throw Reject(404, "thread_not_found")
                if (i.rolls <= 0) throw Reject(400, "invalid_amount")
                LbMaterialThreadItemDto(line(), t.id, t.threadId, t.name, i.rolls)
            },
            bandFabrics = r.bandFabrics.map { i ->
                val b = bandFabrics.firstOrNull { it.id == i.bandFabricComponentId } ?: throw Reject(404, "component_not_found")
                LbMaterialBandFabricItemDto(line(), b.id, b.componentId, b.name, meters(i.inputUnit, i.inputValue), i.inputUnit, i.inputValue)
            },
        )
        val short = shortOf(needs(detail))
        if (short.isNotEmpty()) {
            val items = short.map { LbRequestInsufficientItem(it.kind, it.refId, it.name, it.amount, it.available, it.unit) }
            return server.ok(LbRequestInsufficientBody(false, "insufficient_stock", null, items)).setResponseCode(409)
        }
        materialRequests += detail
        return server.ok(LbMaterialCreateResponse(true, detail.id))
    }

    private fun materialRow(d: LbMaterialRequestDetailDto) = LbMaterialRequestRowDto(
        d.id, d.status, d.requestedByLbUserId, d.requestedByName, d.requestedAt, d.deliveredAt, d.canceledAt,
        d.textiles.size, d.components.size, d.threads.size, d.bandFabrics.size,
    )
}
