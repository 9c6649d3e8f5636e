/*
 * Lists the five inventory categories that the screen shows as tabs.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbInventoryTab { Textiles, Components, BandFabrics, Threads, Equipments }
