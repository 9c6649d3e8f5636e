package com.example.dpp_lite_mobile.network

/** Factory mode keys. */
const val FACTORY_MODE_LB = "line_batch"
/**
 * Must stay distinct from FACTORY_MODE_LB, or the two modes become indistinguishable.
 */
const val FACTORY_MODE_FGB = "finished_garment_batch"

/** Manager-capable factory roles for Line Batch. */
val LB_MANAGER_ROLES = setOf("general_manager", "building_manager", "manager")
