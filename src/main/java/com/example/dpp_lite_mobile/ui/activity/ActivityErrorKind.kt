/*
 * Classifies an activity loading failure as unauthorized, network or unknown.
 */
package com.example.dpp_lite_mobile.ui.activity

enum class ActivityErrorKind { Unauthorized, Network, Unknown }
