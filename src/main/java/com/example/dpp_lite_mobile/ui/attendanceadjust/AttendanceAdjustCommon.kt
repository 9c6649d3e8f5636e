/*
 * Converts ISO-8601 instant strings to and from wall-clock values in FACTORY_ZONE, and draws
 * adjustment requests as Compose cards. AdjustmentRequestCard reads an AdjustmentRequestDto and
 * formats its clock-in, clock-out and review timestamps with isoToTime and isoToDateTime. It gets
 * the status badge from AdjustmentStatusBadge, which looks up colours and a label in statusColors.
 * buildIso goes the other way, turning a picked date and time into a UTC instant string. The only
 * mutable state is each card's remembered showReason flag, which resets whenever the card leaves
 * composition.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.AdjustmentRequestDto

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Shared pieces for the attendance-adjustment screens: ISO time/date formatting onto the
 * factory clock zone, and the card / status-badge composables.
 */

val FACTORY_ZONE: ZoneId = ZoneId.of("Asia/Vientiane")
/**
 * HH is the 24-hour field, so an afternoon time prints as 13:05, not 1:05.
 */
private val TIME_FMT = DateTimeFormatter.ofPattern("HH:mm")
/**
 * No locale is passed, so the MMM month abbreviation follows the device's default locale.
 */
private val DATETIME_FMT = DateTimeFormatter.ofPattern("MMM d, HH:mm")

/** `HH:mm` portion of an ISO-8601 instant rendered in [FACTORY_ZONE], or an em dash when blank/unparseable. */
fun isoToTime(iso: String?): String =
    if (iso.isNullOrBlank()) "\u2014"
    else try {
        // Asia/Vientiane is a fixed UTC+7 zone, so an instant at 01:30Z shows as 08:30. A string
        // with no zone designator fails Instant.parse and falls through to the em dash.
        Instant.parse(iso).atZone(FACTORY_ZONE).format(TIME_FMT)
    } catch (_: DateTimeParseException) {
        "\u2014"
    }

/** `MMM d, HH:mm` rendering of an ISO-8601 instant in [FACTORY_ZONE], or an em dash when blank/unparseable. */
fun isoToDateTime(iso: String?): String =
    if (iso.isNullOrBlank()) "\u2014"
    else try {
        // This takes the same parse path as isoToTime, with only the formatter changed, so both
        // functions reject exactly the same inputs.
        Instant.parse(iso).atZone(FACTORY_ZONE).format(DATETIME_FMT)
    } catch (_: DateTimeParseException) {
        "\u2014"
    }

/** Combines a date + time-of-day into an ISO-8601 instant in [FACTORY_ZONE]. */
fun buildIso(date: LocalDate, time: LocalTime): String =
    ZonedDateTime.of(date, time, FACTORY_ZONE).toInstant().toString()

/** [LocalTime] of an ISO-8601 instant onto [FACTORY_ZONE], or null when blank/unparseable. */
fun isoToLocalTime(iso: String?): LocalTime? =
    if (iso.isNullOrBlank()) null
    else try {
        // toLocalTime drops the date, so an instant at 17:30Z gives 00:30, which falls on the next
        // calendar day in the zone.
        Instant.parse(iso).atZone(FACTORY_ZONE).toLocalTime()
    } catch (_: DateTimeParseException) {
        // Returning null rather than a default LocalTime keeps an absent or bad value from being
        // mistaken for 00:00.
        null
    }

/**
 * Matching is on the exact lowercase string. Any other status, including a differently cased one,
 * falls to the else branch and gets the pending colours and pending label.
 */
private fun statusColors(status: String): BadgeColors = when (status) {
    "pending" ->
        BadgeColors(Color(0xFFF1F3F5), Color(0xFFCBD5E1), Color(0xFF4B5563), R.string.adj_status_pending)
    "approved" ->
        BadgeColors(Color(0xFFE3F0FF), Color(0xFF1A75FF), Color(0xFF1A75FF), R.string.adj_status_approved)
    "rejected" ->
        BadgeColors(Color(0xFFFDE7EA), Color(0xFFD32F2F), Color(0xFFC62828), R.string.adj_status_rejected)
    "canceled" ->
        BadgeColors(Color(0xFFFFF3E0), Color(0xFFF57C00), Color(0xFFE65100), R.string.adj_status_canceled)
    else ->
        BadgeColors(Color(0xFFF1F3F5), Color(0xFFCBD5E1), Color(0xFF4B5563), R.string.adj_status_pending)
}

/**
 * RoundedCornerShape(50) rounds each corner by half the smaller side, so the pill has fully round
 * ends at any label width.
 */
@Composable
fun AdjustmentStatusBadge(status: String) {
    val c = statusColors(status)
    Surface(
        shape = RoundedCornerShape(50),
        color = c.bg,
        border = BorderStroke(1.dp, c.border),
    ) {
        Text(
            text = stringResource(c.labelRes),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = c.fg,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * A single adjustment-request card. Tapping the card toggles the reason line.
 *
 * @param showRequester whether to show the requester's name and role line.
 * @param actions optional trailing block rendered at the bottom of the card.
 */
@Composable
fun AdjustmentRequestCard(
    request: AdjustmentRequestDto,
    showRequester: Boolean = false,
    actions: (@Composable () -> Unit)? = null,
) {
    // remember has no key, so the expanded state belongs to this card's place in composition. It
    // starts collapsed again whenever the card is recomposed fresh.
    var showReason by remember { mutableStateOf(false) }
    // The whole card is the tap target, even for a request with no reason text, where toggling
    // changes nothing visible.
    Card(
        modifier = Modifier.fillMaxWidth().clickable { showReason = !showReason },
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE6E8EB)),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = request.targetWorkDate,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // Any actionType other than exactly "create" is labelled as an edit.
                    Text(
                        text = if (request.actionType == "create") stringResource(R.string.adj_action_create)
                        else stringResource(R.string.adj_action_edit),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                AdjustmentStatusBadge(request.status)
            }
            // The requester line needs both the flag and a non-blank name. The role is printed
            // as-is, so a blank role leaves a trailing separator.
            if (showRequester && request.requesterName.isNotBlank()) {
                Text(
                    text = "${request.requesterName} \u00B7 ${request.requesterRole}",
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(8.dp))
            // A create request has no earlier times, so only the requested pair is shown. An edit
            // shows the before pair and then the requested pair, with the requested one
            // emphasised. A missing end renders as a dash, for example "08:00 → —".
            if (request.actionType == "create") {
                TimeLine(
                    label = stringResource(R.string.adj_requested_label),
                    value = "${isoToTime(request.requestedClockInAt)} \u2192 ${isoToTime(request.requestedClockOutAt)}",
                    emphasize = false,
                )
            } else {
                TimeLine(
                    label = stringResource(R.string.adj_before_label),
                    value = "${isoToTime(request.beforeClockInAt)} \u2192 ${isoToTime(request.beforeClockOutAt)}",
                    emphasize = false,
                )
                TimeLine(
                    label = stringResource(R.string.adj_requested_label),
                    value = "${isoToTime(request.requestedClockInAt)} \u2192 ${isoToTime(request.requestedClockOutAt)}",
                    emphasize = true,
                )
            }
            if (showReason) {
                // A null or blank reason renders nothing, spacer included, because the spacer sits
                // inside the let block.
                request.reason?.takeIf { it.isNotBlank() }?.let { reason ->
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = stringResource(R.string.adj_reason_prefix, reason),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // The red note box appears only when the status is exactly "rejected" and the review
            // note is non-blank.
            if (request.status == "rejected" && !request.reviewNote.isNullOrBlank()) {
                Spacer(Modifier.height(8.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(6.dp),
                    color = Color(0xFFFFEBEE),
                ) {
                    Text(
                        text = stringResource(R.string.adj_reject_note_prefix, request.reviewNote),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                        color = Color(0xFFB71C1C),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // The review footer depends only on reviewedAt being non-null. Without a reviewer name
            // it falls back to the adj_reviewed_on_pc string. A reviewedAt that fails to parse
            // still shows the footer, with a dash in place of the time.
            if (request.reviewedAt != null) {
                val reviewedBy = request.reviewedByName?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.adj_reviewed_on_pc)
                Spacer(Modifier.height(6.dp))
                Text(
                    text = stringResource(R.string.adj_reviewed_by_at, reviewedBy, isoToDateTime(request.reviewedAt)),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // Actions come last, after a 10dp gap, so callers pass only their own controls and the
            // card handles the spacing.
            if (actions != null) {
                Spacer(Modifier.height(10.dp))
                actions()
            }
        }
    }
}

/**
 * The label takes the remaining width through weight(1f), which pushes every value to the right
 * edge so values line up across rows. emphasize switches the value to the primary colour and
 * semibold weight.
 */
@Composable
private fun TimeLine(label: String, value: String, emphasize: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 1.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            text = value,
            color = if (emphasize) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (emphasize) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
