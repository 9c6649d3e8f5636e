/*
 * Draws a month grid with a header row, a row of weekday labels and then week rows. The header has
 * previous and next buttons around the month name and year. The week rows are built from the
 * month's length and the weekday of its first day. The caller owns the month and the per-date
 * counts; this code only reads them and reports taps through the three callbacks. WorkJobPhoto
 * draws the same placeholder icon for every job, and only its accessibility label changes with the
 * job.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.WorkJobDto
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * A month of days, Monday first, with the month's name between ◀ and ▶. A day with a count shows
 * it under its number; tapping a day hands it to [onSelect].
 */
@Composable
fun MonthCalendar(
    yearMonth: YearMonth,
    countsByDate: Map<LocalDate, Int>,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSelect: (LocalDate) -> Unit,
) {
    // Read from the system clock in the default zone on each recomposition. It drives both the
    // cell tint and the bold day number, so both change together when the date rolls over.
    val today = LocalDate.now()
    Column(Modifier.fillMaxWidth().padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onPrevious) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null) }
            // The month name comes from the device's default locale in full form, followed by the
            // numeric year.
            Text(
                "${yearMonth.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${yearMonth.year}",
                Modifier.weight(1f), textAlign = TextAlign.Center, fontWeight = FontWeight.SemiBold,
            )
            IconButton(onClick = onNext) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null) }
        }
        Row {
            // DayOfWeek.entries runs Monday to Sunday, which is why the blank count below
            // subtracts 1 from the ISO day value.
            DayOfWeek.entries.forEach {
                Text(it.getDisplayName(TextStyle.SHORT, Locale.getDefault()), Modifier.weight(1f), textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall)
            }
        }
        // Gives the number of blank cells before day 1. The ISO value is 1 for Monday through 7
        // for Sunday, so a month starting on Wednesday (3) gets 2 blanks and one starting on
        // Sunday (7) gets 6.
        val lead = yearMonth.atDay(1).dayOfWeek.value - 1
        // Holds null for each blank, followed by every date of the month, so 2 blanks plus 31 days
        // give 33 cells.
        val cells = List(lead) { null } + (1..yearMonth.lengthOfMonth()).map { yearMonth.atDay(it) }
        // The last chunk can be shorter than seven. For example, 33 cells give four full weeks and
        // a fifth week of 5.
        cells.chunked(7).forEach { week ->
            Row {
                (0 until 7).forEach { i ->
                    val day = week.getOrNull(i)
                    // All seven slots are drawn even in a short last week, where getOrNull yields
                    // null. The empty box still takes 1/7 of the width, which keeps the columns
                    // under their headers. The 0.8 ratio makes each cell 1.25 times as tall as it
                    // is wide.
                    Box(Modifier.weight(1f).aspectRatio(0.8f).padding(2.dp)) {
                        if (day != null) {
                            // A date missing from the map counts as 0. Only positive counts are
                            // drawn, so zero or negative values show nothing.
                            val count = countsByDate[day] ?: 0
                            // The tint is applied before the click handler and the inner padding,
                            // so the highlight and the tap area both cover the padded cell.
                            Column(
                                Modifier.fillMaxWidth().todayTint(day == today).clickable { onSelect(day) }.padding(2.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text(day.dayOfMonth.toString(), fontWeight = if (day == today) FontWeight.Bold else null)
                                if (count > 0) {
                                    Text(stringResource(R.string.work_schedule_cell_count, count),
                                        color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Today's cell is tinted. */
@Composable
private fun Modifier.todayTint(highlight: Boolean) =
    if (highlight) background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(6.dp)) else this

/** The job's garment; a line-batch job carries no image, so its placeholder shows. */
@Composable
fun WorkJobPhoto(job: WorkJobDto) {
    // The icon never varies; only its content description, the garment alias, differs per job.
    Box(
        Modifier.size(40.dp).background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.Center,
    ) { Icon(Icons.Filled.Checkroom, job.garmentAlias, tint = MaterialTheme.colorScheme.onSecondaryContainer) }
}
