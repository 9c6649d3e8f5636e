/*
 * Holds small composables that each show one localized string resource, either as plain text
 * inside a RowScope, such as a button's content, or as the accessibility description of a Material
 * icon.
 */
package com.example.dpp_lite_mobile.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

/**
 * Confirmation label for the date picker.
 */
@Composable
internal fun RowScope.DatePickerOkText() {
        Text(stringResource(R.string.my_items_date_picker_ok))
    }

@Composable
internal fun RowScope.CalendarCloseText() {
        Text(stringResource(R.string.calendar_close))
    }

/**
 * The auto-mirrored arrow flips direction in right-to-left layouts.
 */
@Composable
internal fun CalendarBackIcon() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.calendar_back)
        )
    }

@Composable
internal fun CalendarRefreshIcon() {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = stringResource(R.string.calendar_refresh)
        )
    }

@Composable
internal fun RowScope.CalendarRetryText() {
        Text(stringResource(R.string.calendar_retry))
    }
