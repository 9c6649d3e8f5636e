/*
 * Holds ready-made composable lambdas for the shipping screen's title, its back and add icons, and
 * its button labels, so that slots can take them as values. Each one reads its text from string
 * resources when it is composed.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

internal val lbShipTitle = @Composable { Text(stringResource(R.string.lb_ship_title)) }

/**
 * The content description gives the icon-only back button a spoken label for accessibility
 * services.
 */
internal val shippingBackIcon = @Composable {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
    )
}

internal val shippingAddIcon = @Composable {
    Icon(
        Icons.Filled.Add,
        contentDescription = stringResource(R.string.lb_ship_new),
    )
}

/**
 * The RowScope receiver fits the content slot of Material3 buttons.
 */
internal val factoryRetryText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.factory_retry))
}

private val shippingDeleteText: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.lb_ship_delete),
        color = MaterialTheme.colorScheme.error,
    )
}
