/*
 * Outcomes of confirming shipments, as three plain values without data.
 */
package com.example.dpp_lite_mobile.ui.shipping

enum class ShippingEvent { Confirmed, PartiallyStale, ConfirmFailed }
