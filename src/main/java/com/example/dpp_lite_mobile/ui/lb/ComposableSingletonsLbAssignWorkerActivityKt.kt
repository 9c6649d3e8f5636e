/*
 * Provides the assign-worker screen's title, back arrow and the labels for its select-all and next
 * buttons, each loading its text through stringResource so the current locale's strings are used.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/**
 * Composable-Lambdas für lb/LbAssignWorkerActivity.kt (Titel, Zurück-Icon, Button-Texte).
 */

@Composable
internal fun LbAssignTitle() {
    Text(stringResource(R.string.lb_assign_title))
}

@Composable
internal fun LbAssignBackIcon() {
    // AutoMirrored flips the arrow in right-to-left layouts, and the shared back string gives
    // screen readers a label.
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
    )
}

/**
 * The RowScope receiver limits callers to row-scoped content such as a button's; the body never
 * uses it.
 */
@Composable
internal fun RowScope.LbAssignSelectAllText() {
    Text(stringResource(R.string.lb_assign_select_all))
}

@Composable
internal fun RowScope.LbAssignNextText() {
    Text(stringResource(R.string.lb_assign_next))
}
