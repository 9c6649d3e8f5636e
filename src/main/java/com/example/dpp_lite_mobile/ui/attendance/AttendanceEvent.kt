/*
 * Five fixed attendance event values, usable as exhaustive when branches.
 */
package com.example.dpp_lite_mobile.ui.attendance

enum class AttendanceEvent { NotClockedIn, AlreadyPaused, NotPaused, Network, Unknown }
