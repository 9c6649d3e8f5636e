/*
 * Fixed option lists for component type, attachment and category; submitForm rejects any category
 * not in COMPONENT_CATEGORY_OPTIONS.
 */
package com.example.dpp_lite_mobile.ui.masterdata

val COMPONENT_TYPE_OPTIONS = listOf(
    "button", "zipper", "snap", "rivet", "hook_and_eye", "buckle",
    "eyelet", "drawcord", "interlining", "lining", "sewing_thread",
    "label", "elastic_band"
)

val COMPONENT_ATTACHMENT_OPTIONS = listOf(
    "sewing", "rivet", "mold", "heat_bonding", "adhesive"
)

val COMPONENT_CATEGORY_OPTIONS = listOf("general", "sewing_thread")
