package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.network.AdjustmentRequestDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

/**
 * Renders item i as a request card. Approve and reject only record the chosen request in the
 * matching target, so any confirmation is left to whatever reads that state.
 */
private class AdjustmentItemContent(
    private val items: List<AdjustmentRequestDto>,
    private val state: State<AdjustmentReviewUiState>,
    private val rejectTarget: MutableState<AdjustmentRequestDto?>,
    private val approveTarget: MutableState<AdjustmentRequestDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items; an out-of-range index throws.
        val dto = items[i]
        AdjustmentRequestCard(
            request = dto,
            showStatus = true,
            // Only pending requests can still be approved or rejected.
            actions = if (dto.status == "pending") {
                {
                    // Equal weights split the row width evenly between the two buttons.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Both buttons are disabled while this request's id is in inFlightIds, so
                        // the same request cannot be targeted again until its id leaves that set.
                        OutlinedButton(
                            onClick = { rejectTarget.value = dto },
                            modifier = Modifier.weight(1f),
                            enabled = dto.id !in state.value.inFlightIds,
                            shape = appButtonShape,
                        ) {
                            Text(
                                text = "Reject",
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                        Button(
                            onClick = { approveTarget.value = dto },
                            modifier = Modifier.weight(1f),
                            enabled = dto.id !in state.value.inFlightIds,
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
}
