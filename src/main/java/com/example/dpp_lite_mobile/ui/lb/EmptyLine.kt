/*
 * Provides a shared placeholder that renders a string resource in the muted colour across the full
 * width, with 24dp of vertical space around it.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.ui.common.qcMutedText

/** A muted one-line message where a list has nothing to show. */
@Composable
fun EmptyLine(@StringRes text: Int) {
    Text(stringResource(text), color = qcMutedText, modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp))
}
