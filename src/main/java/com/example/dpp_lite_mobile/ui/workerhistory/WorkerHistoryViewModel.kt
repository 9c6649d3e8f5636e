package com.example.dpp_lite_mobile.ui.workerhistory

/**
 * The first entry, "worker", matches the UI state's default roles.
 */
val WORKER_HISTORY_ROLES: List<String> = listOf("worker", "supervisor", "manager", "generalManager")
