/*
 * Shows the rework details under a piece card, each line only when its data is present.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto

internal class ReworkInfoContent(
    private val piece: FgbWorkJobPieceDto,
) {
    @Composable
    operator fun invoke() {
              // A count of zero or less shows nothing, while a reworkCount of 2 shows the count
              // line in the error colour.
              if (piece.reworkCount > 0) {
                  Text(text = stringResource(R.string.workflow_rework_count,
                    piece.reworkCount
                    ), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
            }
              // The value is copied into a local so the null check smart-casts it to a non-null
              // string argument.
              val qcDecidedByName = piece.qcDecidedByName
              if (qcDecidedByName != null) {
                  Text(text = stringResource(R.string.workflow_qc_decided_by,
                    qcDecidedByName
                    ), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
    }
}
