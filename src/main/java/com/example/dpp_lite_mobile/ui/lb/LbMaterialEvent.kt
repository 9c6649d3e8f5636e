/*
 * Two event kinds, delivered and canceled, for material requests.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbMaterialEvent { Delivered, Canceled }
