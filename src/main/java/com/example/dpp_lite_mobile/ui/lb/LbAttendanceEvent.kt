/*
 * Names four attendance transitions: clocking in or out, pausing and resuming.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAttendanceEvent { ClockedIn, ClockedOut, Paused, Resumed }
