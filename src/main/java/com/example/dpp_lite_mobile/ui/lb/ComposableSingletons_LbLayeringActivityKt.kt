package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.dpp_lite_mobile.R

/**
 * Each value captures no state, so one shared instance serves every composition. The receiver type
 * must match the slot it is passed to: RowScope for row content, LazyItemScope for list items,
 * none for plain slots.
 */
internal object ComposableSingletons_LbLayeringActivityKt {
    internal val lambda_278371562: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.factory_retry))
    }
    internal val lambda_1288170100: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_discard_title))
    }
    internal val lambda_2112052603: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_layering_discard_confirm), color = MaterialTheme.colorScheme.error)
    }
    internal val lambda_1302113626: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
    }
    internal val lambda_1726190201: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_accounts_cancel))
    }
    internal val lambda_1095238899: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_discard_body))
    }
    internal val lambda_536918768: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(R.string.lb_layering_sequences)
    }
    internal val lambda_941089388: @Composable LazyItemScope.() -> Unit = {
        EmptyLine(R.string.lb_layering_no_sequences)
    }
    internal val lambda_1236985138: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(R.string.lb_layering_bundles)
    }
    internal val lambda_487088149: @Composable LazyItemScope.() -> Unit = {
        EmptyLine(R.string.lb_layering_no_bundles)
    }
    internal val lambda_93090485: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.lb_layering_save))
    }
    internal val lambda_837434200: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_field_waste))
    }
    internal val lambda_114397639: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_field_waste_hint))
    }
    internal val lambda_1959769673: @Composable () -> Unit = {
        Text(stringResource(R.string.lb_layering_field_table))
    }
    /**
     * The 18.dp size and error tint mark this as a small destructive control.
     */
    internal val lambda_1187397072: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Delete,
            stringResource(R.string.lb_layering_remove),
            Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }
}
