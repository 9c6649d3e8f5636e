/*
 * Lists the fixed set of supervisor screens. Screens without arguments are singleton objects,
 * while detail screens are data classes that hold the values they show.
 */
package com.example.dpp_lite_mobile.ui.supervisor

import com.example.dpp_lite_mobile.network.CalendarJobDto
import java.time.LocalDate

sealed interface SupervisorNav {
    data object MyActivity : SupervisorNav
    data object WorkerChart : SupervisorNav
    data class WorkerChartDetail(val workerId: String, val from: LocalDate, val to: LocalDate) : SupervisorNav
    data object MyItems : SupervisorNav
    data object MyHistory : SupervisorNav
    /**
     * Carries the day's jobs along with the date, so the screen gets them with the destination
     * itself.
     */
    data class DateView(val date: LocalDate, val jobs: List<CalendarJobDto>) : SupervisorNav
    data class ScanResult(val uuid: String) : SupervisorNav
    data class QcReview(val uuid: String) : SupervisorNav
}
