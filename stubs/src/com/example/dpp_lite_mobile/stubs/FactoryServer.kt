/*
 * A stand-in for the factory server, for running and testing the app here: a small HTTP server on
 * the loopback address that answers the app's `api/mobile/` calls (worker-side and line-board `lb/`)
 * from state kept in memory. It is written from the app's calls and DTOs in network/, not from the
 * real server, and holds only the endpoints the app's jobs need so far. Tests start it through
 * testing/FactoryServerRule; alone it runs on 127.0.0.1:8080 (another port: -Dexec.arguments=PORT):
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=com.example.dpp_lite_mobile.stubs.FactoryServerKt
 *
 * Seed data (every password is "pass1234" unless noted; no account has accepted the privacy notice
 * yet, so each first login asks for it):
 *   Factory "Riverside Garments", country LA, mode "finished_garment_batch" (worker-side);
 *   [FactoryServer.mode] switches it, "line_batch" making it a line-board factory.
 *   Worker-side accounts (phone, role, user code, name):
 *     2055000001  worker          W001  Noy      group Sewing A, may QC
 *     2055000002  shopWorker      S001  Kham
 *     2055000003  supervisor      V001  Bounmy   group Sewing A
 *     2055000004  admin           A001  Souk
 *     2055000005  manager         M001  Phet
 *     2055000006  generalManager  G001  Vanh
 *     2055000007  worker          W002  Lah      group Sewing A, no password set yet
 *   Line-board accounts (phone, role, employee number, name, mobile permissions):
 *     2055000011  general_manager  101  Dao   null (everything allowed)
 *     2055000012  worker           102  Ming  work_start_task, work_qc, attendance_view
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.data.LbPerm
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.ChangePasswordRequest
import com.example.dpp_lite_mobile.network.CheckPhoneRequest
import com.example.dpp_lite_mobile.network.CheckPhoneResponse
import com.example.dpp_lite_mobile.network.FACTORY_MODE_FGB
import com.example.dpp_lite_mobile.network.FACTORY_MODE_LB
import com.example.dpp_lite_mobile.network.FactoryModeResponse
import com.example.dpp_lite_mobile.network.FactorySettings
import com.example.dpp_lite_mobile.network.LbGroupDto
import com.example.dpp_lite_mobile.network.LbLoginRequest
import com.example.dpp_lite_mobile.network.LbLoginResponse
import com.example.dpp_lite_mobile.network.LegalAcceptRequest
import com.example.dpp_lite_mobile.network.LegalAcceptResponse
import com.example.dpp_lite_mobile.network.LegalDocumentsResponse
import com.example.dpp_lite_mobile.network.LoginRequest
import com.example.dpp_lite_mobile.network.LoginResponse
import com.example.dpp_lite_mobile.network.MeProfileImageResponse
import com.example.dpp_lite_mobile.network.OkResponse
import com.example.dpp_lite_mobile.network.SessionCheckResponse
import com.example.dpp_lite_mobile.network.SetPasswordRequest
import com.example.dpp_lite_mobile.network.SetPasswordResponse
import com.example.dpp_lite_mobile.network.UserGroupDto
import java.net.InetAddress
import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

private const val FACTORY_NAME = "Riverside Garments"
private const val COUNTRY = "LA"
private const val SEED_PASSWORD = "pass1234"
/** The app asks for at least 8 characters (PasswordSetupViewModel, LB_PASSWORD_MIN_LENGTH). */
internal const val MIN_PASSWORD = 8
private const val MAX_IMAGE_BYTES = 5 * 1024 * 1024
private val IMAGE_TYPES = setOf("image/jpeg", "image/png", "image/webp")
private val PRIVACY = mapOf(
    "en" to "**Privacy notice**\n$FACTORY_NAME keeps your name, phone number, attendance and work " +
        "records to run production and pay wages.",
    "lo" to "**ແຈ້ງການຄວາມເປັນສ່ວນຕົວ**\n$FACTORY_NAME ເກັບຊື່, ເບີໂທ, ການເຂົ້າວຽກ ແລະ ບັນທຶກວຽກຂອງທ່ານ " +
        "ເພື່ອການຜະລິດ ແລະ ຈ່າຍຄ່າແຮງງານ.",
)

internal class Group(val id: String, var name: String)

internal class Account(
    val id: String,
    var phone: String,
    var password: String?,
    var role: String?,
    var name: String,
    val lineBoard: Boolean = false,
    val userCode: String = "",
    val employeeNumber: Int = 0,
    var group: Group? = null,
    var qcAuthority: Boolean = false,
    var position: String? = null,
    val mobilePermissions: List<String>? = null,
    var personalRate: Long = 0,
    var baseSalary: Long = 0,
) {
    /** The one live token: a newer login replaces it. */
    var token: String? = null
    var tokenVersion = 0
    var profileImageId: String? = null
    var privacyAcceptedAt: String? = null
}

private fun worker(
    id: String,
    phone: String,
    role: String,
    userCode: String,
    name: String,
    employeeNumber: Int,
    group: Group? = null,
    qcAuthority: Boolean = false,
    password: String? = SEED_PASSWORD,
) = Account(
    id, phone, password, role, name,
    userCode = userCode, employeeNumber = employeeNumber, group = group, qcAuthority = qcAuthority,
)

internal class StoredFile(val bytes: ByteArray, val type: String)

/** An error reply, `{"error": code}` with [status]. */
internal class Reject(val status: Int, val code: String) : Exception(code)

/** One area's endpoints: [route] answers a "METHOD path" (path after `api/mobile/`, less `lb/`) or gives null. */
internal interface Area {
    fun route(call: FactoryServer.Call, route: String): MockResponse?
}

/** The stand-in server; [start] it, then point the app's server address setting at [port]. */
class FactoryServer {
    /** The operation mode `factory/mode` reports; "line_batch" makes this a line-board factory. */
    @Volatile
    var mode = FACTORY_MODE_FGB

    private val server = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = reply(request)
        }
    }
    val port: Int get() = server.port

    internal val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    internal val sewingA = Group("g1", "Sewing A")
    internal val lineA = Group("lg1", "Line A")
    /** The worker-side groups; an account is in one of them at most. */
    internal val groups = mutableListOf(sewingA)
    internal var factory = FactorySettings(factoryName = FACTORY_NAME, countryCode = COUNTRY, qcEnabled = true)
    internal val accounts = mutableListOf(
        worker("u1", "2055000001", "worker", "W001", "Noy", 1, sewingA, qcAuthority = true),
        worker("u2", "2055000002", "shopWorker", "S001", "Kham", 2),
        worker("u3", "2055000003", "supervisor", "V001", "Bounmy", 3, sewingA),
        worker("u4", "2055000004", "admin", "A001", "Souk", 4),
        worker("u5", "2055000005", "manager", "M001", "Phet", 5),
        worker("u6", "2055000006", "generalManager", "G001", "Vanh", 6),
        worker("u7", "2055000007", "worker", "W002", "Lah", 7, sewingA, password = null),
        Account(
            "lb1", "2055000011", SEED_PASSWORD, "general_manager", "Dao", lineBoard = true, employeeNumber = 101,
            group = lineA, position = "Manager",
        ),
        Account(
            "lb2", "2055000012", SEED_PASSWORD, "worker", "Ming", lineBoard = true, employeeNumber = 102,
            group = lineA, position = "Sewer",
            mobilePermissions = listOf(LbPerm.WORK_START_TASK, LbPerm.WORK_QC, LbPerm.ATTENDANCE_VIEW),
        ),
    )
    /** Every token ever issued, so an ended one can be told apart from an unknown one. */
    private val tokens = HashMap<String, Account>()
    internal val files = HashMap<String, StoredFile>()
    internal var nextFileId = 1
    /** Whether finished pieces wait for QC (the factory setting qcEnabled). */
    internal val qcEnabled get() = factory.qcEnabled != false
    internal val masterData = MasterData(this)
    internal val workJobs = WorkJobs(this)
    internal val qualityControl = QualityControl(this)

    /** The endpoints of the app's areas, each in a file of its own beside this one. */
    private val attendance = Attendance(this)
    internal val lineBoard = LineBoard(this, attendance)
    internal val lbWork = LbWork(this, lineBoard)
    /** Line-board routes come first: the worker-side areas answer a path whatever its `lb/` prefix. */
    private val areas: List<Area> = listOf(
        lbWork, lineBoard, attendance, Accounts(this), FactorySettingsArea(this), masterData,
        Histories(this, workJobs, attendance), workJobs, qualityControl,
    )

    fun start(port: Int = 0) = server.start(InetAddress.getByName("127.0.0.1"), port)

    fun shutdown() = server.shutdown()

    @Synchronized
    private fun reply(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath.orEmpty()
        if (!path.startsWith("/api/mobile/")) return errorReply(Reject(404, "not_found"))
        val route = path.removePrefix("/api/mobile/")
        val lb = route.startsWith("lb/")
        val endpoint = route.removePrefix("lb/")
        val call = Call(request, lb)
        return try {
            when ("${request.method} $endpoint") {
                "GET factory/mode" -> ok(FactoryModeResponse(true, mode))
                "POST auth/check-phone" -> checkPhone(call)
                "POST auth/login" -> if (lb) lbLogin(call) else login(call)
                "GET auth/session" -> session(call.account())
                "POST auth/set-password" -> setPassword(call)
                "POST me/password" -> changePassword(call)
                "GET legal" -> legal(call)
                "POST legal/accept" -> acceptLegal(call)
                "POST me/profile-image" -> uploadProfileImage(call)
                "DELETE me/profile-image" -> deleteProfileImage(call.account())
                else -> areas.firstNotNullOfOrNull { it.route(call, "${request.method} $endpoint") }
                    ?: if (request.method == "GET" && endpoint.startsWith("files/")) {
                    file(call, endpoint.removePrefix("files/"))
                } else {
                    throw Reject(404, "not_found")
                }
            }
        } catch (r: Reject) {
            errorReply(r)
        }
    }

    internal inner class Call(val request: RecordedRequest, val lb: Boolean) {
        inline fun <reified T> body(): T = try {
            json.decodeFromString<T>(request.body.readUtf8())
        } catch (_: IllegalArgumentException) {
            throw Reject(400, "invalid_body")
        }

        /** The signed-in account of this route's kind, from the bearer token. */
        fun account(): Account {
            val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
            val account = token?.let(tokens::get)
            if (account == null || account.lineBoard != lb) throw Reject(401, "unauthorized")
            if (account.token != token) throw Reject(401, "signed_in_elsewhere")
            return account
        }
    }

    private fun requireMode(lb: Boolean) {
        if ((mode == FACTORY_MODE_LB) != lb) throw Reject(403, "mode_mismatch")
    }

    private fun find(phone: String, lb: Boolean) =
        accounts.firstOrNull { it.phone == phone.trim() && it.lineBoard == lb }

    private fun checkPhone(call: Call): MockResponse {
        requireMode(call.lb)
        val account = find(call.body<CheckPhoneRequest>().phoneNumber, call.lb)
        return ok(CheckPhoneResponse(true, account != null, account?.let { it.password != null }))
    }

    /** Checks the password (none for an account without one) and ends any older token. */
    private fun signIn(lb: Boolean, phone: String, password: String?): Account {
        requireMode(lb)
        val account = find(phone, lb)
        if (account == null || account.password != password?.ifEmpty { null }) {
            throw Reject(401, "invalid_credentials")
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        account.token = token
        account.tokenVersion++
        return account
    }

    private fun login(call: Call): MockResponse {
        val request = call.body<LoginRequest>()
        val a = signIn(false, request.phoneNumber, request.password)
        return ok(
            LoginResponse(
                ok = true,
                userCode = a.userCode,
                userId = a.id,
                role = a.role.orEmpty(),
                passwordSet = a.password != null,
                token = a.token!!,
                group = a.group?.let { g -> UserGroupDto(g.id, g.name, accounts.count { it.group == g }) },
                qcAuthority = a.qcAuthority,
                profileImageId = a.profileImageId,
                needsPrivacyAcceptance = a.privacyAcceptedAt == null,
                countryCode = factory.countryCode,
            ),
        )
    }

    private fun lbLogin(call: Call): MockResponse {
        val request = call.body<LbLoginRequest>()
        val a = signIn(true, request.phoneNumber, request.password)
        return ok(
            LbLoginResponse(
                ok = true,
                mode = mode,
                userId = a.id,
                employeeNumber = a.employeeNumber,
                name = a.name,
                phoneNumber = a.phone,
                position = a.position,
                role = a.role,
                group = a.group?.let { LbGroupDto(it.id, it.name) },
                profileImageId = a.profileImageId,
                passwordSet = a.password != null,
                needsPrivacyAcceptance = a.privacyAcceptedAt == null,
                countryCode = factory.countryCode,
                token = a.token!!,
                mobilePermissions = a.mobilePermissions,
            ),
        )
    }

    private fun session(a: Account) = ok(
        SessionCheckResponse(
            ok = true,
            userId = a.id,
            role = a.role.orEmpty(),
            tokenVersion = a.tokenVersion,
            mobilePermissions = a.mobilePermissions,
        ),
    )

    private fun checkLength(password: String) {
        if (password.length < MIN_PASSWORD) throw Reject(400, "password_too_short")
    }

    private fun setPassword(call: Call): MockResponse {
        val a = call.account()
        if (a.password != null) throw Reject(409, "password_already_set")
        val password = call.body<SetPasswordRequest>().password
        checkLength(password)
        a.password = password
        return ok(SetPasswordResponse(ok = true, passwordSet = true))
    }

    private fun changePassword(call: Call): MockResponse {
        val a = call.account()
        val request = call.body<ChangePasswordRequest>()
        if (a.password != null && request.currentPassword != a.password) throw Reject(401, "wrong_password")
        checkLength(request.newPassword)
        a.password = request.newPassword
        return ok(OkResponse(true))
    }

    private fun legal(call: Call): MockResponse {
        val a = call.account()
        val text = PRIVACY[call.request.requestUrl?.queryParameter("lang")] ?: PRIVACY.getValue("en")
        return ok(LegalDocumentsResponse(true, factory.factoryName, text, a.privacyAcceptedAt))
    }

    private fun acceptLegal(call: Call): MockResponse {
        val a = call.account()
        if (!call.body<LegalAcceptRequest>().acceptPrivacy) throw Reject(400, "privacy_not_accepted")
        val at = a.privacyAcceptedAt ?: Instant.now().toString()
        a.privacyAcceptedAt = at
        return ok(LegalAcceptResponse(true, at))
    }

    private fun file(call: Call, id: String): MockResponse {
        call.account()
        val file = files[id] ?: throw Reject(404, "file_not_found")
        return MockResponse().setHeader("Content-Type", file.type).setBody(Buffer().write(file.bytes))
    }

    /** Reads the multipart part named "file" (MobileApi's part) as its content type and bytes. */
    internal fun filePart(request: RecordedRequest): Pair<String, ByteArray> {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: throw Reject(400, "file_required")
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = part.headers["Content-Disposition"]?.let { PART_NAME.find(it)?.groupValues?.get(1) }
                if (name != "file") continue
                val type = part.headers["Content-Type"].orEmpty().substringBefore(';').trim().lowercase()
                return type to part.body.readByteArray()
            }
        }
        throw Reject(400, "file_required")
    }

    private fun uploadProfileImage(call: Call): MockResponse {
        val a = call.account()
        val (type, bytes) = filePart(call.request)
        if (type !in IMAGE_TYPES) throw Reject(400, "invalid_mime")
        if (bytes.size > MAX_IMAGE_BYTES) throw Reject(400, "file_too_large")
        val id = "f${nextFileId++}"
        files[id] = StoredFile(bytes, type)
        a.profileImageId?.let(files::remove)
        a.profileImageId = id
        return ok(MeProfileImageResponse(true, id))
    }

    private fun deleteProfileImage(a: Account): MockResponse {
        a.profileImageId?.let(files::remove)
        a.profileImageId = null
        return ok(MeProfileImageResponse(true, null))
    }

    internal inline fun <reified T> ok(body: T) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(json.encodeToString(body))

    internal fun errorReply(r: Reject) = ok(ApiErrorBody(error = r.code)).setResponseCode(r.status)

    private companion object {
        val PART_NAME = Regex("""\bname="([^"]*)"""")
    }
}

/** Runs the stand-in alone on 127.0.0.1 at the port given (default 8080) until it is stopped. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8080
    val server = FactoryServer().apply { args.getOrNull(1)?.let { mode = it } }
    server.start(port)
    println("Factory server stand-in on http://127.0.0.1:$port/ (mode ${server.mode})")
    Thread.currentThread().join()
}
