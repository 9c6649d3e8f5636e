/*
 * Error categories for the shipping screen: four plain values carrying no data.
 */
package com.example.dpp_lite_mobile.ui.shipping

enum class ShippingError { Unauthorized, Forbidden, Network, Unknown }
