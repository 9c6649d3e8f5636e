/*
 * Lists the LbBartack task outcome events, one constant per kind.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbBartackEvent { Assigned, RaceLost, Completed, Canceled, Resumed, AutoPaused }
