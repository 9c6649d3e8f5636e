/*
 * Renders one adjustment request card in a lazy list, finding the request by index. Only a request
 * whose status is exactly "pending" gets actions: a full-width outlined button that calls the view
 * model's cancel with the request id. Any other status passes null for actions, so the card has no
 * button.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.AdjustmentRequestDto
import com.example.dpp_lite_mobile.ui.theme.appButtonShape

internal class AttendanceAdjustRequestItem(
    private val items: List<AdjustmentRequestDto>,
    private val state: AttendanceAdjustUiState,
    private val vm: AttendanceAdjustViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        AdjustmentRequestCard(
            request = r,
            // Only pending requests get a cancel action
            actions = if (r.status == "pending") {
                {
                    OutlinedButton(
                        onClick = { vm.cancel(r.id) },
                        enabled = r.id !in state.inFlightCancelIds,
                        modifier = Modifier.fillMaxWidth(),
                        shape = appButtonShape,
                    ) { Text(stringResource(R.string.adjust_cancel_btn)) }
                }
            } else null,
        )
    }
}
