/*
 * A single-value enum marking that a shipping document was deleted.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbShipDocEvent { Deleted }
