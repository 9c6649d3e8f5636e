package com.example.dpp_lite_mobile.ui.attendance

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

object AttendanceTime {
  /**
   * Display times use this fixed zone, not the device's zone.
   */
  private val ZONE = ZoneId.of("Asia/Vientiane") // UTC+7
  private val HHMM = DateTimeFormatter.ofPattern("HH:mm")

  fun hhmm(isoUtc: String?): String? {
    if (isoUtc.isNullOrBlank()) return null
    return try { Instant.parse(isoUtc).atZone(ZONE).format(HHMM) } catch (e: Exception) { null }
  }

  fun epochMillis(isoUtc: String?): Long? {
    if (isoUtc.isNullOrBlank()) return null
    return try { Instant.parse(isoUtc).toEpochMilli() } catch (e: Exception) { null }
  }

  /** "14h 32m" (floors minutes; clamps at 0). */
  fun hoursMinutes(elapsedMillis: Long): String {
    // Example: 3,599,999 ms floors to 59 minutes, giving "0h 59m".
    val total = (elapsedMillis / 60000L).coerceAtLeast(0L)
    return "${total / 60}h ${total % 60}m"
  }

  /** "HH:MM:SS" (clamps at 0). */
  fun hms(elapsedMillis: Long): String {
    val s = (elapsedMillis / 1000L).coerceAtLeast(0L)
    // Example: 3,725,000 ms gives "01:02:05"; hours do not wrap at 24.
    return "%02d:%02d:%02d".format(s / 3600, (s % 3600) / 60, s % 60)
  }

  /**
   * Day and month names follow the given locale.
   */
  private fun longDate(locale: Locale): DateTimeFormatter = DateTimeFormatter.ofPattern("EEE, d MMMM yyyy", locale)

  /// Long form of an ISO date; an unparseable value is returned as is,
  /// a null or blank one as "".
  fun longDate(workDate: String?, locale: Locale = Locale.getDefault()): String = 
    workDate?.takeIf { it.isNotBlank() }?.let {
      try {
        LocalDate.parse(it).format(longDate(locale))
      } catch (exception: Exception) {
        it
      }
    }.orEmpty()
}
