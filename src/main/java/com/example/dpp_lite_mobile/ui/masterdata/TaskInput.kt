/*
 * Pairs a work name with its unit price, both kept as unparsed text.
 */
package com.example.dpp_lite_mobile.ui.masterdata

data class TaskInput(val workName: String, val unitPrice: String)
