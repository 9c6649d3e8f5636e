/*
 * Shared string constants for the requested, delivered and canceled status values.
 */
package com.example.dpp_lite_mobile.network

const val LB_MATERIAL_REQUESTED = "requested"
const val LB_MATERIAL_DELIVERED = "delivered"
const val LB_MATERIAL_CANCELED  = "canceled"
