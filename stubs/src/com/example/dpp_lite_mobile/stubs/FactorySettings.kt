/*
 * The stand-in's factory settings (`factory-settings`, `lb/factory-settings`), on the core's
 * `factory` and `mode` (FactoryServer.kt). Written from the app's calls and DTOs. Anyone signed in
 * reads them; a worker-side supervisor, manager, general manager or admin, or a line-board user
 * with the factory_settings permission (or with every permission), changes them. A change sends all
 * eight fields: each replaces the stored one, null or blank clearing it; the choices must be ones
 * the app offers, the texts at most 128 characters and the country an ISO code.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.data.LbPerm
import com.example.dpp_lite_mobile.network.FactorySettingsResponse
import com.example.dpp_lite_mobile.network.PatchFactorySettingsRequest
import java.util.Locale
import okhttp3.mockwebserver.MockResponse

private val EDITORS = setOf("supervisor", "manager", "generalManager", "admin")
private const val TEXT_MAX = 128

internal class FactorySettingsArea(private val server: FactoryServer) : Area {
    override fun route(call: FactoryServer.Call, route: String): MockResponse? = when (route) {
        "GET factory-settings" -> {
            call.account()
            current()
        }
        "PATCH factory-settings" -> patch(call)
        else -> null
    }

    private fun current() = server.ok(FactorySettingsResponse(true, server.factory.copy(operationMode = server.mode)))

    private fun patch(call: FactoryServer.Call): MockResponse {
        val a = call.account()
        val allowed = if (call.lb) a.mobilePermissions?.contains(LbPerm.FACTORY_SETTINGS) ?: true else a.role in EDITORS
        if (!allowed) throw Reject(403, "forbidden")
        val r = call.body<PatchFactorySettingsRequest>()
        fun choice(value: String?, vararg options: String) =
            value?.also { if (it !in options) throw Reject(400, "invalid_request") }
        fun text(value: String?) =
            value?.trim()?.ifEmpty { null }?.also { if (it.length > TEXT_MAX) throw Reject(400, "invalid_request") }
        server.factory = server.factory.copy(
            workerType = choice(r.workerType, "contracted", "piece_rate", "informal"),
            paymentBasis = choice(r.paymentBasis, "hourly", "piece_rate", "monthly_fixed"),
            weeklyWorkingHours = choice(r.weeklyWorkingHours, "LEQ_40HRS", "BTW_41_48HRS", "GT_48HRS", "UNKNOWN"),
            ageConfirmation = choice(r.ageConfirmation, "18PLUS_ONLY", "MIXED", "UNKNOWN"),
            employmentContract = choice(r.employmentContract, "YES_FORMAL", "NO_CONTRACT", "UNKNOWN"),
            facilityNumber = text(r.facilityNumber),
            factoryName = text(r.factoryName),
            countryCode = text(r.countryCode)?.uppercase()
                ?.also { if (it !in Locale.getISOCountries()) throw Reject(400, "invalid_country") },
        )
        return current()
    }
}
