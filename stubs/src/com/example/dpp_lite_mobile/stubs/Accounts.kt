/*
 * The stand-in's worker-side accounts and groups (`accounts*`, `user-groups*`), for the app's
 * account and group management, on the core's `accounts` and `groups` (FactoryServer.kt). Written
 * from the app's calls and DTOs. The rules: only a supervisor, manager, general manager or admin may
 * call these, and each manages only the roles below its own (an admin all of them); a phone number
 * belongs to one account; an account is in one group at most, and a deleted group leaves its
 * members ungrouped; nobody deletes their own account; a password reset clears the password, so
 * the user sets a new one at the next sign-in. Pay and shop, which the core's Account doesn't
 * hold, are kept here. The seed accounts are the core's; new ones get the next user code of their
 * role's letter (W003, ...).
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.network.AccountDto
import com.example.dpp_lite_mobile.network.AccountListResponse
import com.example.dpp_lite_mobile.network.AccountResponse
import com.example.dpp_lite_mobile.network.CreateAccountRequest
import com.example.dpp_lite_mobile.network.GroupNameRequest
import com.example.dpp_lite_mobile.network.MoveUsersRequest
import com.example.dpp_lite_mobile.network.MoveUsersResponse
import com.example.dpp_lite_mobile.network.OkResponse
import com.example.dpp_lite_mobile.network.PatchAccountRequest
import com.example.dpp_lite_mobile.network.UserGroupDto
import com.example.dpp_lite_mobile.network.UserGroupListResponse
import com.example.dpp_lite_mobile.network.UserGroupResponse
import java.time.Instant
import okhttp3.mockwebserver.MockResponse

/** Highest first; the letter starts a new account's user code. */
private val ROLES = linkedMapOf(
    "admin" to "A", "generalManager" to "G", "manager" to "M", "supervisor" to "V", "worker" to "W", "shopWorker" to "S",
)
private val PAYMENT_TYPES = setOf("hourly", "piece_by_piece", "contracted")
private val CURRENCIES = setOf("LAK", "THB", "USD", "KRW", "CNY")
private const val GROUP_NAME_MAX = 64

internal class Accounts(private val server: FactoryServer) : Area {
    private class Pay(
        val type: String = "piece_by_piece",
        val rate: Double? = null,
        val currency: String? = null,
        val piecePercentage: Int? = null,
        val incentivePercentage: Int? = null,
        val pieceFromDepartment: Boolean = false,
        val incentiveFromDepartment: Boolean = false,
    )

    private class Record(val createdAt: String) {
        var pay = Pay()
        var shopId: String? = null
        var updatedAt = createdAt
    }

    private val started = Instant.now().toString()
    private val records = HashMap<String, Record>()
    private var groupSeq = server.groups.size

    override fun route(call: FactoryServer.Call, route: String): MockResponse? {
        if (call.lb) return null
        val (method, path) = route.split(' ', limit = 2)
        val seg = path.split('/')
        return when {
            route == "GET accounts" -> {
                viewer(call)
                server.ok(AccountListResponse(true, server.accounts.filter { !it.lineBoard }.map(::dto)))
            }
            route == "POST accounts" -> create(call)
            seg[0] == "accounts" && seg.size == 2 && method == "PATCH" -> patch(call, seg[1])
            seg[0] == "accounts" && seg.size == 2 && method == "DELETE" -> delete(call, seg[1])
            seg[0] == "accounts" && seg.size == 3 && seg[2] == "reset-password" && method == "POST" ->
                resetPassword(call, seg[1])
            route == "GET user-groups" -> {
                viewer(call)
                server.ok(UserGroupListResponse(true, server.groups.map(::dto)))
            }
            route == "POST user-groups" -> createGroup(call)
            route == "POST user-groups/move-users" -> moveUsers(call)
            seg[0] == "user-groups" && seg.size == 2 && method == "PATCH" -> renameGroup(call, seg[1])
            seg[0] == "user-groups" && seg.size == 2 && method == "DELETE" -> deleteGroup(call, seg[1])
            else -> null
        }
    }

    /** The signed-in account, if it may manage accounts at all. */
    private fun viewer(call: FactoryServer.Call): Account =
        call.account().also { if (manageable(it).isEmpty()) throw Reject(403, "forbidden") }

    private fun manageable(viewer: Account): List<String> {
        val roles = ROLES.keys.toList()
        return when (viewer.role) {
            "admin" -> roles
            "generalManager", "manager", "supervisor" -> roles.drop(roles.indexOf(viewer.role) + 1)
            else -> emptyList()
        }
    }

    private fun checkRole(viewer: Account, role: String) {
        if (role !in ROLES) throw Reject(400, "invalid_role")
        if (role !in manageable(viewer)) throw Reject(403, "forbidden")
    }

    /** A worker-side account [viewer] may manage, by user code. */
    private fun target(viewer: Account, userCode: String): Account {
        val a = server.accounts.firstOrNull { !it.lineBoard && it.userCode == userCode } ?: throw Reject(404, "not_found")
        if (a.role !in manageable(viewer)) throw Reject(403, "forbidden")
        return a
    }

    private fun required(text: String): String = text.trim().ifEmpty { throw Reject(400, "invalid_request") }

    private fun checkPhone(phone: String, owner: Account?) {
        if (server.accounts.any { it !== owner && !it.lineBoard && it.phone == phone }) throw Reject(409, "phone_taken")
    }

    private fun checkPassword(password: String) {
        if (password.length < MIN_PASSWORD) throw Reject(400, "password_too_short")
    }

    private fun group(id: String?): Group? =
        id?.let { server.groups.firstOrNull { g -> g.id == it } ?: throw Reject(404, "group_not_found") }

    private fun pay(
        type: String,
        rate: Double?,
        currency: String?,
        piece: Int?,
        incentive: Int?,
        pieceFromDepartment: Boolean,
        incentiveFromDepartment: Boolean,
    ): Pay {
        if (type !in PAYMENT_TYPES) throw Reject(400, "invalid_payment_type")
        if (type == "piece_by_piece") return Pay()
        if (rate == null || rate <= 0) throw Reject(400, "invalid_payment_rate")
        if (currency !in CURRENCIES) throw Reject(400, "invalid_payment_currency")
        if (type == "hourly") return Pay(type, rate, currency)
        if (listOfNotNull(piece, incentive).any { it !in 0..100 }) throw Reject(400, "invalid_piece_percentage")
        return Pay(type, rate, currency, piece, incentive, pieceFromDepartment, incentiveFromDepartment)
    }

    private fun create(call: FactoryServer.Call): MockResponse {
        val viewer = viewer(call)
        val r = call.body<CreateAccountRequest>()
        checkRole(viewer, r.role)
        val name = required(r.name)
        val phone = required(r.phoneNumber)
        checkPhone(phone, null)
        val password = if (r.setPasswordNow) r.password.orEmpty().also(::checkPassword) else null
        val group = group(r.groupId)
        val pay = pay(
            r.paymentType ?: "piece_by_piece", r.paymentRate, r.paymentCurrency, r.piecePercentage,
            r.incentivePercentage, r.piecePercentageFromDepartment, r.incentivePercentageFromDepartment,
        )
        val letter = ROLES.getValue(r.role)
        val number = server.accounts.filter { it.userCode.startsWith(letter) }
            .maxOfOrNull { it.userCode.drop(1).toIntOrNull() ?: 0 }?.plus(1) ?: 1
        val employeeNumber = server.accounts.filter { !it.lineBoard }.maxOf { it.employeeNumber } + 1
        val a = Account(
            "u$employeeNumber", phone, password, r.role, name,
            userCode = letter + number.toString().padStart(3, '0'), employeeNumber = employeeNumber,
            group = group, qcAuthority = r.qcAuthority,
        )
        server.accounts += a
        records[a.id] = Record(Instant.now().toString()).apply {
            this.pay = pay
            shopId = r.shopId.takeIf { r.role == "shopWorker" }
        }
        return server.ok(AccountResponse(true, dto(a)))
    }

    /** Checks every change first, then makes them all; null fields stay as they are. */
    private fun patch(call: FactoryServer.Call, userCode: String): MockResponse {
        val viewer = viewer(call)
        val a = target(viewer, userCode)
        val r = call.body<PatchAccountRequest>()
        r.role?.let { checkRole(viewer, it) }
        val name = r.name?.let(::required)
        val phone = r.phoneNumber?.let(::required)?.also { checkPhone(it, a) }
        r.password?.let(::checkPassword)
        val group = group(r.groupId)
        val pay = r.paymentType?.let {
            pay(
                it, r.paymentRate, r.paymentCurrency, r.piecePercentage, r.incentivePercentage,
                r.piecePercentageFromDepartment, r.incentivePercentageFromDepartment,
            )
        }
        r.role?.let { a.role = it }
        name?.let { a.name = it }
        phone?.let { a.phone = it }
        r.password?.let { a.password = it }
        r.qcAuthority?.let { a.qcAuthority = it }
        a.group = group
        record(a).apply {
            pay?.let { this.pay = it }
            shopId = r.shopId.takeIf { a.role == "shopWorker" }
            updatedAt = Instant.now().toString()
        }
        return server.ok(AccountResponse(true, dto(a)))
    }

    private fun delete(call: FactoryServer.Call, userCode: String): MockResponse {
        val viewer = viewer(call)
        if (viewer.userCode == userCode) throw Reject(400, "self_delete_forbidden")
        val a = target(viewer, userCode)
        server.accounts.remove(a)
        records.remove(a.id)
        // Its session ends with it.
        a.token = null
        return server.ok(OkResponse(true))
    }

    private fun resetPassword(call: FactoryServer.Call, userCode: String): MockResponse {
        val a = target(viewer(call), userCode)
        a.password = null
        record(a).updatedAt = Instant.now().toString()
        return server.ok(AccountResponse(true, dto(a)))
    }

    private fun groupName(raw: String, except: Group?): String {
        val name = raw.trim()
        if (name.isEmpty() || name.length > GROUP_NAME_MAX) throw Reject(400, "invalid_request")
        if (server.groups.any { it !== except && it.name.equals(name, ignoreCase = true) }) throw Reject(409, "name_taken")
        return name
    }

    private fun existingGroup(id: String) = server.groups.firstOrNull { it.id == id } ?: throw Reject(404, "not_found")

    private fun createGroup(call: FactoryServer.Call): MockResponse {
        viewer(call)
        val g = Group("g${++groupSeq}", groupName(call.body<GroupNameRequest>().name, null))
        server.groups += g
        return server.ok(UserGroupResponse(true, dto(g)))
    }

    private fun renameGroup(call: FactoryServer.Call, id: String): MockResponse {
        viewer(call)
        val g = existingGroup(id)
        g.name = groupName(call.body<GroupNameRequest>().name, g)
        return server.ok(UserGroupResponse(true, dto(g)))
    }

    private fun deleteGroup(call: FactoryServer.Call, id: String): MockResponse {
        viewer(call)
        val g = existingGroup(id)
        server.groups.remove(g)
        server.accounts.filter { it.group === g }.forEach { it.group = null }
        return server.ok(OkResponse(true))
    }

    /** Moves the accounts into the group (none: ungrouped), all or, when one may not be moved, none. */
    private fun moveUsers(call: FactoryServer.Call): MockResponse {
        val viewer = viewer(call)
        val r = call.body<MoveUsersRequest>()
        val group = r.groupId?.let(::existingGroup)
        val moved = r.userIds.distinct().map { id ->
            server.accounts.firstOrNull { !it.lineBoard && it.id == id } ?: throw Reject(400, "invalid_request")
        }
        if (moved.any { it.role !in manageable(viewer) }) throw Reject(403, "forbidden")
        moved.forEach { it.group = group }
        return server.ok(MoveUsersResponse(true, moved.size))
    }

    private fun record(a: Account) = records.getOrPut(a.id) { Record(started) }

    private fun dto(g: Group) = UserGroupDto(g.id, g.name, server.accounts.count { it.group === g })

    private fun dto(a: Account): AccountDto {
        val rec = record(a)
        return AccountDto(
            id = a.id,
            userCode = a.userCode,
            employeeNumber = a.employeeNumber,
            name = a.name,
            phoneNumber = a.phone,
            role = a.role.orEmpty(),
            hasPassword = a.password != null,
            groupId = a.group?.id,
            qcAuthority = a.qcAuthority,
            shopId = rec.shopId,
            profileImageId = a.profileImageId,
            paymentType = rec.pay.type,
            paymentRate = rec.pay.rate,
            paymentCurrency = rec.pay.currency,
            piecePercentage = rec.pay.piecePercentage,
            incentivePercentage = rec.pay.incentivePercentage,
            piecePercentageFromDepartment = rec.pay.pieceFromDepartment,
            incentivePercentageFromDepartment = rec.pay.incentiveFromDepartment,
            createdAt = rec.createdAt,
            updatedAt = rec.updatedAt,
        )
    }
}
