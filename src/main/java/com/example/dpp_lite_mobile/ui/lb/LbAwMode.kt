/*
 * Two modes, Record and Approval, with no further data attached.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAwMode { Record, Approval }
