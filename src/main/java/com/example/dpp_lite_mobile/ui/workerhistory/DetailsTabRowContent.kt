/*
 * Draws the body of one worker card in a single row: an avatar, then a text column with the name
 * and a summary line, then a trailing arrow. The summary joins the zero-padded employee number,
 * the phone number and, when present, the department name.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.network.WorkerHistoryRow
import com.example.dpp_lite_mobile.ui.common.Avatar

internal class DetailsTabRowContent(private val w: WorkerHistoryRow) :
    @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Avatar(w.profileImageId, size = 40.dp)
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the text column all the width left over after the avatar and icon,
            // which pushes the arrow to the far end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    w.name,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Pads to at least five digits, so 42 becomes 00042 and -42 becomes -0042; longer
                // numbers are kept whole.
                val num = "%05d".format(w.employeeNumber)
                val phone = w.phoneNumber
                // With no department this is empty and the line ends at the phone number; a
                // department of Sales appends "  ·  Sales".
                val dept = w.departmentName?.let { "  ·  $it" } ?: ""
                Text(
                    "#$num  ·  $phone$dept",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // A null contentDescription marks the arrow as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null
            )
        }
    }
}
