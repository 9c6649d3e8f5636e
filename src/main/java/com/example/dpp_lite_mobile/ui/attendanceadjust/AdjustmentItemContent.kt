package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.network.AdjustmentRequestDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * One request card of the review list. Approve and reject only hand the request on, so any
 * confirmation is left to the caller; both are disabled while [isActing].
 */
@Composable
fun AdjustmentRequestItem(
    req: AdjustmentRequestDto,
    isActing: Boolean,
    onApprove: () -> Unit,
    onReject: () -> Unit,
) {
    val dto = req
    AdjustmentRequestCard(
        request = dto,
        showRequester = true,
        // Only pending requests can still be approved or rejected.
        actions = if (dto.status == "pending") {
            {
                // Equal weights split the row width evenly between the two buttons.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons are disabled while this request is being reviewed, so it
                    // cannot be targeted again until that ends.
                    OutlinedButton(
                        onClick = onReject,
                        modifier = Modifier.weight(1f),
                        enabled = !isActing,
                        shape = appButtonShape,
                    ) {
                        Text(
                            text = "Reject",
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                    Button(
                        onClick = onApprove,
                        modifier = Modifier.weight(1f),
                        enabled = !isActing,
                        shape = appButtonShape,
                    ) { Text("Approve") }
                }
            }
        } else {
            // A null actions slot leaves non-pending cards without buttons.
            null
        },
    )
}
