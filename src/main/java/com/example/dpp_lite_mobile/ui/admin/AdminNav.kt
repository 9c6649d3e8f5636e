package com.example.dpp_lite_mobile.ui.admin

import com.example.dpp_lite_mobile.network.CalendarJobDto
import java.time.LocalDate

/**
 * Sealed nav surface for the admin sub-navigation.
 */
private sealed interface AdminNav {
    /**
     * These three destinations carry no payload, so any two instances of one are equal.
     */
    data object MyItems : AdminNav

    data object MyActivity : AdminNav

    data object MyHistory : AdminNav

    /**
     * Date drill-down carrying the jobs for that date.
     */
    data class DateView(val date: LocalDate, val jobs: List<CalendarJobDto>) : AdminNav
}
