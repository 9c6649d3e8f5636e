/*
 * The stand-in's line-board master data (`lb/shipping/destinations*`), written from the app's calls
 * and DTOs. Only line-board users call these, each needing the screen's permission (a null list
 * holds every one). A destination needs a name and an address, both trimmed and not blank (400
 * `empty_destination`); an unknown id gets 404 `not_found`.
 */
package com.example.dpp_lite_mobile.stubs

import com.example.dpp_lite_mobile.data.LbPerm
import com.example.dpp_lite_mobile.network.LbDestinationDto
import com.example.dpp_lite_mobile.network.LbDestinationListResponse
import com.example.dpp_lite_mobile.network.LbDestinationRequest
import com.example.dpp_lite_mobile.network.LbDestinationResponse
import com.example.dpp_lite_mobile.network.OkResponse
import java.time.Instant
import okhttp3.mockwebserver.MockResponse

internal class LineBoard(private val server: FactoryServer) : Area {
    private var nextId = 1
    private val destinations = mutableListOf(
        LbDestinationDto("d${nextId++}", "Vientiane Warehouse", "Km 6, Thadeua Road, Vientiane", stamp(), stamp()),
    )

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
            else -> null
        }
    }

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
