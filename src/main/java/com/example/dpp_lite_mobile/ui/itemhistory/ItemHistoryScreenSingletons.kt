/*
 * Small fixed composables used to fill slots of the item history screen.
 */
package com.example.dpp_lite_mobile.ui.itemhistory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

// Static composable content used by ItemHistoryScreen.

@Composable
internal fun itemHistoryTitle() = Text(stringResource(R.string.item_history_title))

/**
 * The back and refresh icons take their content descriptions from calendar string resources.
 */
@Composable
internal fun backIcon() =
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.calendar_back))

@Composable
internal fun refreshIcon() =
    Icon(Icons.Filled.Refresh, stringResource(R.string.calendar_refresh))

/**
 * Declared on LazyItemScope, so it can only be called inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.emptySectionItem() = EmptySection()

/**
 * Declared on RowScope, so it belongs in a row-scoped slot such as button content.
 */
@Composable
internal fun RowScope.retryText() = Text(stringResource(R.string.calendar_retry))
