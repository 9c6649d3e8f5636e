/*
 * The stand-in's master data (part of the factory server stand-in, see FactoryServer.kt): textiles,
 * components, sewing threads, band fabrics with their stock-ins, equipment, work tasks, garments,
 * shops and uploads, kept in memory with the rules the app's forms and error mapping expect:
 * required fields (400 invalid_input), an identifier or name used twice (409 identifier_taken /
 * name_taken), images of JPEG, PNG or WebP (400 invalid_mime) up to 5 MB (400 file_too_large), an
 * unknown id (404 not_found). Stock added to an item raises its stock and is kept as a stock-in
 * whose date can be changed; nothing consumes stock here, so stock-out lists are empty.
 * Other areas read garments and tasks from the plain lists below.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.network.AddBandFabricStockRequest
import com.example.dpp_lite_mobile.network.AddComponentStockRequest
import com.example.dpp_lite_mobile.network.AddSewingThreadStockRequest
import com.example.dpp_lite_mobile.network.AddTextileStockRequest
import com.example.dpp_lite_mobile.network.BandFabricComponentDto
import com.example.dpp_lite_mobile.network.BandFabricComponentListResponse
import com.example.dpp_lite_mobile.network.BandFabricComponentRequest
import com.example.dpp_lite_mobile.network.BandFabricComponentResponse
import com.example.dpp_lite_mobile.network.BandFabricStockInDto
import com.example.dpp_lite_mobile.network.BandFabricStockInsResponse
import com.example.dpp_lite_mobile.network.BandFabricStockOutsResponse
import com.example.dpp_lite_mobile.network.BulkGarmentRequest
import com.example.dpp_lite_mobile.network.BulkGarmentResponse
import com.example.dpp_lite_mobile.network.ComponentDto
import com.example.dpp_lite_mobile.network.ComponentListResponse
import com.example.dpp_lite_mobile.network.ComponentResponse
import com.example.dpp_lite_mobile.network.ComponentStockInDto
import com.example.dpp_lite_mobile.network.ComponentStockInResponse
import com.example.dpp_lite_mobile.network.ComponentStockInsResponse
import com.example.dpp_lite_mobile.network.ComponentStockOutsResponse
import com.example.dpp_lite_mobile.network.CreateGarmentRequest
import com.example.dpp_lite_mobile.network.CreateShopRequest
import com.example.dpp_lite_mobile.network.CreateTaskRequest
import com.example.dpp_lite_mobile.network.FACTORY_MODE_FGB
import com.example.dpp_lite_mobile.network.FgbEquipmentDto
import com.example.dpp_lite_mobile.network.FgbEquipmentListResponse
import com.example.dpp_lite_mobile.network.FgbEquipmentRequest
import com.example.dpp_lite_mobile.network.FgbEquipmentResponse
import com.example.dpp_lite_mobile.network.FgbShopDto
import com.example.dpp_lite_mobile.network.FgbShopListResponse
import com.example.dpp_lite_mobile.network.FgbShopResponse
import com.example.dpp_lite_mobile.network.GarmentDetailDto
import com.example.dpp_lite_mobile.network.GarmentDetailResponse
import com.example.dpp_lite_mobile.network.GarmentListResponse
import com.example.dpp_lite_mobile.network.GarmentResponse
import com.example.dpp_lite_mobile.network.GarmentSummaryDto
import com.example.dpp_lite_mobile.network.GarmentTask
import com.example.dpp_lite_mobile.network.GarmentTextileUsage
import com.example.dpp_lite_mobile.network.MasterTaskDto
import com.example.dpp_lite_mobile.network.OkResponse
import com.example.dpp_lite_mobile.network.PatchGarmentRequest
import com.example.dpp_lite_mobile.network.PatchShopRequest
import com.example.dpp_lite_mobile.network.PatchStockInRequest
import com.example.dpp_lite_mobile.network.PatchTaskRequest
import com.example.dpp_lite_mobile.network.SewingThreadDto
import com.example.dpp_lite_mobile.network.SewingThreadListResponse
import com.example.dpp_lite_mobile.network.SewingThreadResponse
import com.example.dpp_lite_mobile.network.SewingThreadStockInDto
import com.example.dpp_lite_mobile.network.SewingThreadStockInResponse
import com.example.dpp_lite_mobile.network.SewingThreadStockInsResponse
import com.example.dpp_lite_mobile.network.SewingThreadStockOutsResponse
import com.example.dpp_lite_mobile.network.TaskListResponse
import com.example.dpp_lite_mobile.network.TaskResponse
import com.example.dpp_lite_mobile.network.TextileDto
import com.example.dpp_lite_mobile.network.TextileListResponse
import com.example.dpp_lite_mobile.network.TextileResponse
import com.example.dpp_lite_mobile.network.TextileStockInDto
import com.example.dpp_lite_mobile.network.TextileStockInResponse
import com.example.dpp_lite_mobile.network.TextileStockInsResponse
import com.example.dpp_lite_mobile.network.TextileStockOutsResponse
import com.example.dpp_lite_mobile.network.UploadResponse
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse

private const val YARD_M = 0.9144
private const val MAX_UPLOAD_BYTES = 5 * 1024 * 1024
private val UPLOAD_TYPES = setOf("image/jpeg", "image/png", "image/webp")
private val NAME = Regex("""\bname="([^"]*)"""")

/** One stock-in of any stock-keeping kind; [amount] is meters, or pieces / rolls. */
internal class StockIn(val id: String, val itemId: String, var occurredAt: String, val amount: Double, val note: String?)

/** A multipart form as the app sends it: its text fields and its optional "image" part. */
private class Form(val fields: Map<String, String>, val image: StoredFile?) {
    fun text(name: String) = fields[name]?.trim()?.ifEmpty { null }
    fun required(name: String) = text(name) ?: throw Reject(400, "invalid_input")
    fun number(name: String) = text(name)?.let { it.toDoubleOrNull() ?: throw Reject(400, "invalid_input") }
    fun flag(name: String) = text(name) == "on"
}

internal class MasterData(private val server: FactoryServer) : Area {
    val textiles = mutableListOf<TextileDto>()
    val components = mutableListOf<ComponentDto>()
    val sewingThreads = mutableListOf<SewingThreadDto>()
    val bandFabrics = mutableListOf<BandFabricComponentDto>()
    val stockIns = mutableListOf<StockIn>()
    val equipments = mutableListOf<FgbEquipmentDto>()
    val tasks = mutableListOf<MasterTaskDto>()
    val garments = mutableListOf<GarmentDetailDto>()
    val shops = mutableListOf<FgbShopDto>()
    private var nextId = 100

    private fun newId(prefix: String) = "$prefix${nextId++}"
    private fun now() = Instant.now().toString()

    init {
        val at = "2026-01-05T08:00:00Z"
        textiles += TextileDto(
            "t1", "TX-001", "Blue denim", "Cotton", "Blue", "LA", 1.5, 320, 100 / YARD_M, 100.0,
            createdAt = at, updatedAt = at, lastStockInAt = at, lastStockInMeters = 100.0,
        )
        textiles += TextileDto("t2", "TX-002", "White poplin", "Cotton", "White", "TH", 1.4, 120, createdAt = at, updatedAt = at)
        stockIns += StockIn("si1", "t1", at, 100.0, "First roll")
        components += ComponentDto("c1", "CP-001", "Metal button", quantity = 500, componentType = "button", createdAt = at, updatedAt = at)
        sewingThreads += SewingThreadDto("s1", "TH-001", "Polyester white", "Polyester", "White", "LA", meterPerRoll = 5000.0, quantity = 20, createdAt = at, updatedAt = at)
        bandFabrics += BandFabricComponentDto("b1", "BF-001", "Rib band", "Cotton 95% Elastane 5%", "Black", 0.05, 0.05 / YARD_M, createdAt = at, updatedAt = at)
        equipments += FgbEquipmentDto("e1", "EQ-001", "Juki DDL-8700", "Sewing machine 1", 550.0, null, at, at)
        tasks += MasterTaskDto("k1", "Sew side seams", 0.5, "USD", createdAt = at, updatedAt = at)
        tasks += MasterTaskDto("k2", "Final QC", 0.2, "USD", runsQc = true, createdAt = at, updatedAt = at)
        garments += GarmentDetailDto(
            "g1", "GM-001-M", "Denim jacket", "M", "Blue", 0.8, createdAt = at, updatedAt = at,
            textiles = listOf(GarmentTextileUsage("t1", 2.0, "meter")),
            tasks = listOf(GarmentTask("Sew side seams", 0.5, "USD")),
        )
        shops += FgbShopDto("p1", "SH-001", "Vientiane Central", "Lane Xang Ave 1", "021 555 000")
        shops += FgbShopDto("p2", "SH-002", "Luang Prabang Market", "Sisavangvong Rd 5")
    }

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        val method = route.substringBefore(' ')
        val path = route.substringAfter(' ').split('/')
        val kind = path[0]
        if (kind !in KINDS) return null
        call.account()
        val q = call.request.requestUrl?.queryParameter("q")?.trim()?.lowercase()?.ifEmpty { null }
        val id = path.getOrNull(1)
        return when {
            id == null && method == "GET" -> list(kind, q)
            id == null && method == "POST" -> create(kind, call)
            kind == "garments" && id == "bulk" && method == "POST" -> server.ok(BulkGarmentResponse(true, bulkGarments(call.body())))
            path.size == 2 && method == "GET" -> one(kind, id!!)
            path.size == 2 && method == "PATCH" -> patch(kind, id!!, call)
            path.size == 2 && method == "DELETE" -> delete(kind, id!!)
            path.getOrNull(2) == "stock" && method == "POST" -> addStock(kind, id!!, call)
            path.getOrNull(2) == "stock-ins" && path.size == 3 && method == "GET" -> stockInsOf(kind, id!!)
            path.getOrNull(2) == "stock-outs" && method == "GET" -> stockOutsOf(kind, id!!)
            path.getOrNull(2) == "stock-ins" && path.size == 4 && method == "PATCH" -> moveStockIn(kind, id!!, path[3], call)
            else -> null
        }
    }

    private fun matches(q: String?, vararg texts: String?) = q == null || texts.any { it?.lowercase()?.contains(q) == true }

    private fun list(kind: String, q: String?): MockResponse = when (kind) {
        "textiles" -> server.ok(TextileListResponse(true, textiles.filter { matches(q, it.identifier, it.nickname, it.material, it.color) }))
        "components" -> server.ok(ComponentListResponse(true, components.filter { matches(q, it.identifier, it.nickname, it.material) }))
        "sewing-threads" -> server.ok(SewingThreadListResponse(true, sewingThreads.filter { matches(q, it.threadId, it.name, it.color) }))
        "band-fabric-components" -> server.ok(BandFabricComponentListResponse(true, bandFabrics.filter { matches(q, it.identifier, it.name, it.composition) }))
        "fgb-equipments" -> server.ok(FgbEquipmentListResponse(true, equipments.filter { matches(q, it.identifier, it.modelName, it.nickname) }))
        "tasks" -> server.ok(TaskListResponse(true, tasks.filter { matches(q, it.name) }))
        "garments" -> server.ok(GarmentListResponse(true, garments.filter { matches(q, it.identifier, it.nickname, it.color) }.map { it.summary() }))
        "fgb-shops" -> server.ok(FgbShopListResponse(true, shops.filter { matches(q, it.identifier, it.name, it.address) }))
        else -> throw Reject(404, "not_found")
    }

    private fun one(kind: String, id: String): MockResponse = when (kind) {
        "garments" -> server.ok(GarmentDetailResponse(true, garments.find(id)))
        "band-fabric-components" -> server.ok(BandFabricComponentResponse(true, bandFabrics.find(id)))
        "fgb-equipments" -> server.ok(FgbEquipmentResponse(true, equipments.find(id)))
        "tasks" -> server.ok(TaskResponse(true, tasks.find(id)))
        "fgb-shops" -> server.ok(FgbShopResponse(true, shops.find(id)))
        "sewing-threads" -> server.ok(SewingThreadResponse(true, sewingThreads.find(id)))
        else -> throw Reject(404, "not_found")
    }

    private fun create(kind: String, call: FactoryServer.Call): MockResponse = when (kind) {
        "textiles" -> server.ok(TextileResponse(true, saveTextile(null, form(call))))
        "components" -> server.ok(ComponentResponse(true, saveComponent(null, form(call))))
        "sewing-threads" -> server.ok(SewingThreadResponse(true, saveThread(null, form(call))))
        "band-fabric-components" -> server.ok(BandFabricComponentResponse(true, saveBandFabric(null, call.body())))
        "fgb-equipments" -> server.ok(FgbEquipmentResponse(true, saveEquipment(null, call.body())))
        "tasks" -> server.ok(TaskResponse(true, createTask(call.body())))
        "garments" -> server.ok(GarmentResponse(true, createGarment(call.body<CreateGarmentRequest>()).summary()))
        "fgb-shops" -> call.body<CreateShopRequest>().let { server.ok(FgbShopResponse(true, saveShop(null, it.name, it.address, it.phone))) }
        "uploads" -> upload(call)
        else -> throw Reject(404, "not_found")
    }

    private fun patch(kind: String, id: String, call: FactoryServer.Call): MockResponse = when (kind) {
        "textiles" -> server.ok(TextileResponse(true, saveTextile(textiles.find(id), form(call))))
        "components" -> server.ok(ComponentResponse(true, saveComponent(components.find(id), form(call))))
        "sewing-threads" -> server.ok(SewingThreadResponse(true, saveThread(sewingThreads.find(id), form(call))))
        "band-fabric-components" -> server.ok(BandFabricComponentResponse(true, saveBandFabric(bandFabrics.find(id), call.body())))
        "fgb-equipments" -> server.ok(FgbEquipmentResponse(true, saveEquipment(equipments.find(id), call.body())))
        "tasks" -> server.ok(TaskResponse(true, patchTask(tasks.find(id), call.body())))
        "garments" -> server.ok(GarmentDetailResponse(true, patchGarment(garments.find(id), call.body())))
        "fgb-shops" -> call.body<PatchShopRequest>().let { server.ok(FgbShopResponse(true, saveShop(shops.find(id), it.name, it.address, it.phone))) }
        else -> throw Reject(404, "not_found")
    }

    private fun delete(kind: String, id: String): MockResponse {
        val removed = when (kind) {
            "textiles" -> textiles.removeIf { it.id == id }
            "components" -> components.removeIf { it.id == id }
            "sewing-threads" -> sewingThreads.removeIf { it.id == id }
            "band-fabric-components" -> bandFabrics.removeIf { it.id == id }
            "fgb-equipments" -> equipments.removeIf { it.id == id }
            "tasks" -> tasks.removeIf { it.id == id }
            "garments" -> garments.removeIf { it.id == id }
            "fgb-shops" -> shops.removeIf { it.id == id }
            else -> false
        }
        if (!removed) throw Reject(404, "not_found")
        stockIns.removeIf { it.itemId == id }
        return server.ok(OkResponse(true))
    }

    // ---- Stock ----

    /** Records a stock-in of [amount] on [itemId] and gives its time. */
    private fun stockIn(itemId: String, amount: Double, occurredAt: String?, note: String?): String {
        if (!amount.isFinite() || amount <= 0) throw Reject(400, "invalid_input")
        val at = occurredAt?.let { parseTime(it) } ?: now()
        stockIns += StockIn(newId("si"), itemId, at, amount, note)
        return at
    }

    private fun parseTime(text: String): String = runCatching { Instant.parse(text).toString() }
        .recoverCatching { LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC).toString() }
        .getOrElse { throw Reject(400, "invalid_input") }

    private fun addStock(kind: String, id: String, call: FactoryServer.Call): MockResponse = when (kind) {
        "textiles" -> {
            val item = textiles.find(id)
            val body = call.body<AddTextileStockRequest>()
            val meters = if (body.unit == "yards") body.amount * YARD_M else body.amount
            val at = stockIn(id, meters, body.occurredAt, body.note)
            val saved = item.copy(lastStockInAt = at, lastStockInMeters = meters, lastStockInYards = meters / YARD_M).withMeters((item.meters ?: 0.0) + meters)
            server.ok(TextileResponse(true, textiles.put(saved)))
        }
        "components" -> {
            val item = components.find(id)
            val body = call.body<AddComponentStockRequest>()
            val at = stockIn(id, body.quantity.toDouble(), body.occurredAt, body.note)
            server.ok(ComponentResponse(true, components.put(item.copy(quantity = item.quantity + body.quantity, lastStockInAt = at, lastStockInQuantity = body.quantity))))
        }
        "sewing-threads" -> {
            val item = sewingThreads.find(id)
            val body = call.body<AddSewingThreadStockRequest>()
            val at = stockIn(id, body.quantity.toDouble(), body.occurredAt, null)
            server.ok(SewingThreadResponse(true, sewingThreads.put(item.copy(quantity = item.quantity + body.quantity, lastStockInAt = at, lastStockInQuantity = body.quantity))))
        }
        "band-fabric-components" -> {
            val item = bandFabrics.find(id)
            val body = call.body<AddBandFabricStockRequest>()
            val at = stockIn(id, body.addedMeters, body.occurredAt, null)
            val meters = item.meters + body.addedMeters
            val saved = item.copy(meters = meters, yards = meters / YARD_M, lastStockInAt = at, lastStockInMeters = body.addedMeters, lastStockInYards = body.addedMeters / YARD_M)
            server.ok(BandFabricComponentResponse(true, bandFabrics.put(saved)))
        }
        else -> throw Reject(404, "not_found")
    }

    private fun eventsOf(id: String) = stockIns.filter { it.itemId == id }.sortedBy { it.occurredAt }

    private fun stockInsOf(kind: String, id: String): MockResponse = when (kind) {
        "textiles" -> server.ok(TextileStockInsResponse(true, eventsOf(textiles.find(id).id).map { it.textile() }))
        "components" -> server.ok(ComponentStockInsResponse(true, eventsOf(components.find(id).id).map { it.component() }))
        "sewing-threads" -> server.ok(SewingThreadStockInsResponse(true, eventsOf(sewingThreads.find(id).id).map { it.thread() }))
        "band-fabric-components" -> server.ok(BandFabricStockInsResponse(true, eventsOf(bandFabrics.find(id).id).map { it.band() }))
        else -> throw Reject(404, "not_found")
    }

    private fun stockOutsOf(kind: String, id: String): MockResponse = when (kind) {
        "textiles" -> server.ok(TextileStockOutsResponse(true).also { textiles.find(id) })
        "components" -> server.ok(ComponentStockOutsResponse(true).also { components.find(id) })
        "sewing-threads" -> server.ok(SewingThreadStockOutsResponse(true).also { sewingThreads.find(id) })
        "band-fabric-components" -> server.ok(BandFabricStockOutsResponse(true).also { bandFabrics.find(id) })
        else -> throw Reject(404, "not_found")
    }

    private fun moveStockIn(kind: String, id: String, eventId: String, call: FactoryServer.Call): MockResponse {
        val event = stockIns.firstOrNull { it.id == eventId && it.itemId == id } ?: throw Reject(404, "not_found")
        event.occurredAt = parseTime(call.body<PatchStockInRequest>().occurredAt)
        return when (kind) {
            "textiles" -> server.ok(TextileStockInResponse(true, event.textile()))
            "components" -> server.ok(ComponentStockInResponse(true, event.component()))
            "sewing-threads" -> server.ok(SewingThreadStockInResponse(true, event.thread()))
            else -> throw Reject(404, "not_found")
        }
    }

    private fun StockIn.textile() = TextileStockInDto(id, itemId, occurredAt, amount / YARD_M, amount, note, occurredAt)
    private fun StockIn.component() = ComponentStockInDto(id, itemId, occurredAt, amount.toInt(), note, occurredAt)
    private fun StockIn.thread() = SewingThreadStockInDto(id, itemId, occurredAt, amount.toInt(), note, occurredAt)
    private fun StockIn.band() = BandFabricStockInDto(id, occurredAt, amount, amount / YARD_M, note, occurredAt)

    // ---- Multipart kinds ----

    private fun form(call: FactoryServer.Call): Form {
        val boundary = call.request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: throw Reject(400, "invalid_input")
        val fields = HashMap<String, String>()
        var image: StoredFile? = null
        MultipartReader(call.request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]?.let { NAME.find(it)?.groupValues?.get(1) } ?: continue
                if (name == "image") {
                    image = StoredFile(part.body.readByteArray(), part.headers["Content-Type"].orEmpty().substringBefore(';').trim().lowercase())
                } else {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        return Form(fields, image)
    }

    /** The image file id after a create or edit: a new image checked and stored, or removed on request. */
    private fun imageOf(form: Form, current: String?): String? {
        val image = form.image ?: return if (form.text("image_remove") == "1") null else current
        return storeImage(image)
    }

    private fun storeImage(image: StoredFile): String {
        if (image.type !in UPLOAD_TYPES) throw Reject(400, "invalid_mime")
        if (image.bytes.size > MAX_UPLOAD_BYTES) throw Reject(400, "file_too_large")
        val id = "f${server.nextFileId++}"
        server.files[id] = image
        return id
    }

    private fun <T> unique(items: List<T>, self: T?, taken: (T) -> Boolean, code: String = "identifier_taken") {
        if (items.any { it !== self && taken(it) }) throw Reject(409, code)
    }

    private fun saveTextile(item: TextileDto?, form: Form): TextileDto {
        val identifier = form.required("identifier")
        unique(textiles, item, { it.identifier == identifier })
        val widthM = form.number("widthM") ?: throw Reject(400, "invalid_input")
        val weightGsm = form.text("weightGsm")?.toIntOrNull() ?: throw Reject(400, "invalid_input")
        if (widthM <= 0 || weightGsm <= 0) throw Reject(400, "invalid_input")
        val meters = form.number("meters") ?: form.number("yards")?.times(YARD_M)
        val at = now()
        var saved = TextileDto(
            item?.id ?: newId("t"), identifier, form.required("nickname"), form.required("material"), form.text("color").orEmpty(),
            form.required("sourceCountry"), widthM, weightGsm, createdAt = item?.createdAt ?: at, updatedAt = at,
            lowStockThresholdMeters = form.number("lowStockThresholdMeters"), cargoLocation = form.text("cargoLocation"),
            certificationName = form.text("certificationName"), certificationCode = form.text("certificationCode"),
            imageFileId = imageOf(form, item?.imageFileId), lastStockInAt = item?.lastStockInAt, lastStockInMeters = item?.lastStockInMeters,
        )
        if (item == null && meters != null && meters > 0) {
            saved = saved.copy(lastStockInAt = stockIn(saved.id, meters, form.text("initialStockInAt"), null), lastStockInMeters = meters)
        }
        return textiles.put(saved.withMeters(meters ?: item?.meters))
    }

    private fun TextileDto.withMeters(m: Double?) = copy(
        meters = m, yards = m?.div(YARD_M), isLowStock = m != null && lowStockThresholdMeters?.let { m < it } == true,
    )

    private fun saveComponent(item: ComponentDto?, form: Form): ComponentDto {
        val identifier = form.required("identifier")
        unique(components, item, { it.identifier == identifier })
        val quantity = form.text("quantity")?.toIntOrNull()?.takeIf { it >= 0 } ?: throw Reject(400, "invalid_input")
        val at = now()
        val saved = ComponentDto(
            item?.id ?: newId("c"), identifier, form.required("nickname"), form.text("material").orEmpty(), quantity,
            form.text("componentCategory") ?: "general", form.text("componentType").orEmpty(), supplier = form.text("supplier").orEmpty(),
            qtyPerUnit = form.text("qtyPerUnit")?.toIntOrNull() ?: 1, size = form.text("size").orEmpty(),
            colorCode = form.text("colorCode").orEmpty(), finish = form.text("finish"), attachment = form.text("attachment").orEmpty(),
            removableBeforeRecycling = form.flag("removableBeforeRecycling"), removableNote = form.text("removableNote"),
            unitWeight = form.number("unitWeight"), socPresent = form.flag("socPresent"), socName = form.text("socName"),
            socConcentration = form.number("socConcentration"), socLocation = form.text("socLocation"),
            lowStockThresholdQuantity = form.text("lowStockThresholdQuantity")?.toIntOrNull(),
            imageFileId = imageOf(form, item?.imageFileId), createdAt = item?.createdAt ?: at, updatedAt = at,
            lastStockInAt = item?.lastStockInAt, lastStockInQuantity = item?.lastStockInQuantity,
        )
        val stocked = if (item == null && quantity > 0) {
            saved.copy(lastStockInAt = stockIn(saved.id, quantity.toDouble(), form.text("initialStockInAt"), null), lastStockInQuantity = quantity)
        } else {
            saved
        }
        return components.put(stocked.copy(isLowStock = stocked.lowStockThresholdQuantity?.let { quantity < it } == true))
    }

    private fun saveThread(item: SewingThreadDto?, form: Form): SewingThreadDto {
        val threadId = form.required("threadId")
        unique(sewingThreads, item, { it.threadId == threadId })
        val meterPerRoll = form.number("meterPerRoll")?.takeIf { it > 0 } ?: throw Reject(400, "invalid_input")
        val at = now()
        return sewingThreads.put(
            SewingThreadDto(
                item?.id ?: newId("s"), threadId, form.required("name"), form.required("composition"), form.required("color"),
                form.required("sourceCountry"), form.text("texOrCommercialSize"), meterPerRoll, item?.quantity ?: 0,
                item?.initialStockInDate ?: form.text("initialStockInDate"), form.text("certificationName"), form.text("certificationCode"),
                item?.lastStockInAt, item?.lastStockInQuantity, imageFileId = imageOf(form, item?.imageFileId),
                createdAt = item?.createdAt ?: at, updatedAt = at,
            ),
        )
    }

    // ---- JSON kinds ----

    private fun saveBandFabric(item: BandFabricComponentDto?, body: BandFabricComponentRequest): BandFabricComponentDto {
        val identifier = body.identifier.trim().ifEmpty { throw Reject(400, "invalid_input") }
        if (body.name.isBlank() || body.widthM <= 0 || body.meters < 0) throw Reject(400, "invalid_input")
        unique(bandFabrics, item, { it.identifier == identifier })
        val at = now()
        var saved = BandFabricComponentDto(
            item?.id ?: newId("b"), identifier, body.name, body.composition, body.color, body.widthM, body.widthM / YARD_M,
            body.widthM / 0.0254, body.meters, body.meters / YARD_M, body.meters / 0.0254, body.initialStockInDate,
            item?.lastStockInAt, item?.lastStockInMeters, item?.lastStockInYards, item?.createdAt ?: at, at,
        )
        if (item == null && body.meters > 0) {
            saved = saved.copy(lastStockInAt = stockIn(saved.id, body.meters, body.initialStockInDate, null), lastStockInMeters = body.meters, lastStockInYards = body.meters / YARD_M)
        }
        return bandFabrics.put(saved)
    }

    private fun saveEquipment(item: FgbEquipmentDto?, body: FgbEquipmentRequest): FgbEquipmentDto {
        if (body.modelName.isBlank() || body.nickname.isBlank() || (body.watts == null && body.liters == null)) throw Reject(400, "invalid_input")
        unique(equipments, item, { it.nickname == body.nickname.trim() }, "name_taken")
        val at = now()
        val id = item?.id ?: newId("e")
        return equipments.put(
            FgbEquipmentDto(id, item?.identifier ?: "EQ-${id.drop(1).padStart(3, '0')}", body.modelName.trim(), body.nickname.trim(), body.watts, body.liters, item?.createdAt ?: at, at),
        )
    }

    private fun checkEquipment(id: String?) {
        if (id != null) equipments.find(id)
    }

    private fun createTask(body: CreateTaskRequest): MasterTaskDto {
        if (server.mode != FACTORY_MODE_FGB) throw Reject(400, "tasks_not_allowed_in_mode")
        if (body.name.isBlank() || body.unitPrice < 0 || body.currency.isBlank()) throw Reject(400, "invalid_input")
        unique(tasks, null, { it.name == body.name.trim() }, "name_taken")
        checkEquipment(body.masterEquipmentId)
        val at = now()
        return tasks.put(
            MasterTaskDto(newId("k"), body.name.trim(), body.unitPrice, body.currency, body.runsQc, body.electricityWatts, body.waterLiters, body.masterEquipmentId, at, at),
        )
    }

    private fun patchTask(item: MasterTaskDto, body: PatchTaskRequest): MasterTaskDto {
        val name = body.name?.trim() ?: item.name
        if (name.isBlank() || (body.unitPrice ?: 0.0) < 0 || body.currency?.isBlank() == true) throw Reject(400, "invalid_input")
        unique(tasks, item, { it.name == name }, "name_taken")
        checkEquipment(body.masterEquipmentId)
        return tasks.put(
            item.copy(
                name = name, unitPrice = body.unitPrice ?: item.unitPrice, currency = body.currency ?: item.currency,
                runsQc = body.runsQc ?: item.runsQc, electricityWatts = body.electricityWatts, waterLiters = body.waterLiters,
                masterEquipmentId = body.masterEquipmentId, updatedAt = now(),
            ),
        )
    }

    private fun saveShop(item: FgbShopDto?, name: String, address: String, phone: String?): FgbShopDto {
        if (name.isBlank() || address.isBlank()) throw Reject(400, "invalid_input")
        unique(shops, item, { it.name == name.trim() }, "name_taken")
        val id = item?.id ?: newId("p")
        return shops.put(FgbShopDto(id, item?.identifier ?: "SH-${id.drop(1).padStart(3, '0')}", name.trim(), address.trim(), phone?.trim()?.ifEmpty { null }))
    }

    // ---- Garments and uploads ----

    /** Checks a garment's uses: each textile, component and band fabric exists; tasks only in this factory's mode. */
    private fun checkGarment(g: GarmentDetailDto, self: GarmentDetailDto?) {
        if (g.identifier.isBlank() || g.nickname.isBlank() || g.size.isBlank() || g.color.isBlank() || g.textiles.isEmpty()) {
            throw Reject(400, "invalid_input")
        }
        if ((g.productWeightKg ?: 0.0) < 0) throw Reject(400, "invalid_input")
        unique(garments, self, { it.identifier == g.identifier })
        g.textiles.forEach { textiles.find(it.textileId); if (it.quantity <= 0) throw Reject(400, "invalid_input") }
        g.components.forEach { components.find(it.componentId); if (it.quantity <= 0) throw Reject(400, "invalid_input") }
        g.bandFabricComponents.forEach { bandFabrics.find(it.bandFabricComponentId); if (it.meters <= 0) throw Reject(400, "invalid_input") }
        if (g.bandFabricComponents.map { it.bandFabricComponentId }.toSet().size != g.bandFabricComponents.size) throw Reject(400, "invalid_input")
        if (g.tasks.isNotEmpty() && server.mode != FACTORY_MODE_FGB) throw Reject(400, "tasks_not_allowed_in_mode")
        g.imageFileIds.forEach { if (it !in server.files) throw Reject(400, "invalid_input") }
    }

    private fun createGarment(r: CreateGarmentRequest): GarmentDetailDto {
        val at = now()
        val g = GarmentDetailDto(
            newId("g"), r.identifier.trim(), r.nickname.trim(), r.size.trim(), r.color.trim(), r.productWeightKg, r.imageFileIds,
            at, at, r.textiles, r.components, r.bandFabricComponents, r.tasks.orEmpty(),
        )
        checkGarment(g, null)
        return garments.put(g)
    }

    private fun patchGarment(item: GarmentDetailDto, r: PatchGarmentRequest): GarmentDetailDto {
        val g = item.copy(
            identifier = r.identifier?.trim() ?: item.identifier, nickname = r.nickname?.trim() ?: item.nickname,
            color = r.color?.trim() ?: item.color, size = r.size?.trim() ?: item.size,
            productWeightKg = r.productWeightKg ?: item.productWeightKg, imageFileIds = r.imageFileIds ?: item.imageFileIds,
            textiles = r.textiles ?: item.textiles, components = r.components ?: item.components,
            bandFabricComponents = r.bandFabricComponents ?: item.bandFabricComponents, tasks = r.tasks ?: item.tasks, updatedAt = now(),
        )
        checkGarment(g, item)
        return garments.put(g)
    }

    /** One garment a size, identified as the base identifier and the size; all or none are made. */
    private fun bulkGarments(r: BulkGarmentRequest): List<GarmentSummaryDto> {
        val sizes = r.entries.map { it.size.trim().lowercase() }
        if (r.entries.isEmpty() || r.baseIdentifier.isBlank() || sizes.any { it.isEmpty() } || sizes.toSet().size != sizes.size) {
            throw Reject(400, "invalid_input")
        }
        val at = now()
        val made = r.entries.map { e ->
            GarmentDetailDto(
                newId("g"), "${r.baseIdentifier.trim()}-${e.size.trim()}", r.nickname.trim(), e.size.trim(), r.color.trim(),
                e.productWeightKg, r.imageFileIds, at, at, e.textiles, e.components, tasks = r.tasks,
            )
        }
        made.forEach { checkGarment(it, null) }
        if (made.map { it.identifier }.toSet().size != made.size) throw Reject(409, "identifier_taken")
        garments += made
        return made.map { it.summary() }
    }

    private fun GarmentDetailDto.summary() = GarmentSummaryDto(id, identifier, nickname, size, color, productWeightKg, imageFileIds, createdAt, updatedAt)

    private fun upload(call: FactoryServer.Call): MockResponse {
        val (type, bytes) = server.filePart(call.request)
        val id = storeImage(StoredFile(bytes, type))
        return server.ok(UploadResponse(true, id, type, bytes.size.toLong()))
    }

    private companion object {
        val KINDS = setOf(
            "textiles", "components", "sewing-threads", "band-fabric-components", "fgb-equipments", "tasks", "garments", "fgb-shops", "uploads",
        )
    }
}

/** The item of this [id], or 404. */
private inline fun <reified T> List<T>.find(id: String): T = firstOrNull { idOf(it) == id } ?: throw Reject(404, "not_found")

/** Puts [item] in place of the one with its id, or first when it is new, and gives it back. */
private fun <T> MutableList<T>.put(item: T): T {
    val i = indexOfFirst { idOf(it) == idOf(item) }
    if (i >= 0) set(i, item) else add(0, item)
    return item
}

private fun idOf(item: Any?): String = when (item) {
    is TextileDto -> item.id
    is ComponentDto -> item.id
    is SewingThreadDto -> item.id
    is BandFabricComponentDto -> item.id
    is FgbEquipmentDto -> item.id
    is MasterTaskDto -> item.id
    is GarmentDetailDto -> item.id
    is FgbShopDto -> item.id
    else -> error("no id")
}
