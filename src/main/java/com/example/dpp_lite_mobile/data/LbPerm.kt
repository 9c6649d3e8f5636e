/*
 * String keys checked against an LbMobilePermissions allowlist, grouped by area: work, shipping,
 * inventory, library, attendance and admin. Every value is lowercase snake_case with no comma, so
 * it survives the comma join in encode and the comma split in decode unchanged.
 */
package com.example.dpp_lite_mobile.data

/**
 * [LbMobilePermissions] 키 상수.
 */
object LbPerm {
    // Work
    const val WORK_START_TASK = "work_start_task"
    const val WORK_ASSIGNED_TASK = "work_assigned_task"
    const val WORK_ASSIGN_WORKER = "work_assign_worker"
    const val WORK_LAYERING_BUNDLING = "work_layering_bundling"
    const val WORK_BARTACK_BUTTONHOLE = "work_bartack_buttonhole"
    const val WORK_ADD_PCS_TO_BUNDLE = "work_add_pcs_to_bundle"
    const val WORK_QC = "work_qc"
    const val WORK_RECORD_COUPON = "work_record_coupon"
    const val WORK_COUPON_APPROVAL = "work_coupon_approval"
    const val WORK_IRONING = "work_ironing"

    // Shipping
    const val SHIPPING_INFO = "shipping_info"
    const val SHIPPING_DESTINATIONS = "shipping_destinations"

    // Inventory
    const val INVENTORY_THREADS = "inventory_threads"
    const val INVENTORY_TEXTILES = "inventory_textiles"
    const val INVENTORY_COMPONENTS = "inventory_components"
    const val INVENTORY_EQUIPMENT = "inventory_equipment"
    const val INVENTORY_REQUEST_MATERIAL = "inventory_request_material"
    const val INVENTORY_MATERIAL_REQUESTMENT = "inventory_material_requestment"

    // Library
    const val LIBRARY_TASKS = "library_tasks"
    const val LIBRARY_GARMENTS = "library_garments"

    // Attendance
    const val ATTENDANCE_VIEW = "attendance_view"
    const val ATTENDANCE_ADJUSTMENT = "attendance_adjustment"

    // Admin
    const val FACTORY_SETTINGS = "factory_settings"
    /**
     * Matching is exact and case-sensitive, because allows uses Set.contains unless no set is
     * stored.
     */
    const val ACCOUNTS = "accounts"
}
