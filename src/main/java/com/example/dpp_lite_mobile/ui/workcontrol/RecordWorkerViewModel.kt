package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * Roles that may be selected as the record target.
 */
private val RECORD_TARGET_ROLES = setOf("worker", "manager", "supervisor", "generalManager")
