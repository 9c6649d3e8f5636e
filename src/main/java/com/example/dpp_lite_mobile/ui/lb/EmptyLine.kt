package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.ui.common.qcMutedText

/** A muted line saying a list is empty. */
@Composable
internal fun EmptyLine(textRes: Int) {
    Text(
        stringResource(textRes),
        color = qcMutedText,
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.padding(vertical = 4.dp),
    )
}
