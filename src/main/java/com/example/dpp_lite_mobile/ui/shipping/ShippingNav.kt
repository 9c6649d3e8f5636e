/*
 * Navigation targets the shipping flow can request; Forbidden is the only one.
 */
package com.example.dpp_lite_mobile.ui.shipping

enum class ShippingNav { Forbidden }
