package com.example.dpp_lite_mobile.data

import com.example.dpp_lite_mobile.network.AttendanceDto

/** Holds a pending attendance status until it is consumed once. */
object AttendanceSession {
    /**
     * Volatile so a value seeded on one thread is seen by another.
     */
    @Volatile
    private var pending: AttendanceDto? = null

    fun seed(attendance: AttendanceDto?) {
        pending = attendance
    }

    /** Returns and clears the seeded attendance, if any. */
    fun consume(): AttendanceDto? = pending.also { pending = null }
}
