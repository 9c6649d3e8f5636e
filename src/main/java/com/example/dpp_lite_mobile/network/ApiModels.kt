/*
 * Four string constants for attendance states; any status comparison must match these exact
 * lowercase, underscore-separated spellings.
 */
package com.example.dpp_lite_mobile.network

/** Attendance `status` values. */
const val ATTENDANCE_NOT_CLOCKED_IN = "not_clocked_in"
const val ATTENDANCE_CLOCKED_IN = "clocked_in"
const val ATTENDANCE_PAUSED = "paused"
const val ATTENDANCE_CLOCKED_OUT = "clocked_out"
