package com.example.dpp_lite_mobile.ui.admin

const val PAYMENT_HOURLY = "hourly"
const val PAYMENT_PIECE = "piece_by_piece"
const val PAYMENT_CONTRACTED = "contracted"
val PAYMENT_CURRENCIES = listOf("LAK", "THB", "USD", "KRW", "CNY")

/**
 * Ordered highest to lowest. Non-admin viewers manage only the roles after their own; admin also
 * manages admin.
 */
val ALL_ROLES = listOf("admin", "generalManager", "manager", "supervisor", "worker", "shopWorker")

// Roles a viewer can manage. An unknown role yields an empty list.
fun manageableRoles(viewerRole: String): List<String> = when (viewerRole) {
    "admin" -> ALL_ROLES
    "generalManager" -> listOf("manager", "supervisor", "worker", "shopWorker")
    "manager" -> listOf("supervisor", "worker", "shopWorker")
    "supervisor" -> listOf("worker", "shopWorker")
    else -> emptyList()
}
