/*
 * Holds fixed, stateless composable content for the attendance screen: button labels, dialog
 * titles and messages, and two icons. Each value wraps its block with composableLambdaInstance
 * under its own integer key, with tracked set to false. Each is built once, when the object is
 * first accessed, so every caller gets the same instance. Blocks taking RowScope suit Row-based
 * slots such as button contents, and the parameterless ones fit title, text and icon slots.
 * Strings are read through stringResource during composition, so the text follows the current
 * configuration.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.qcMutedText
import com.example.dpp_lite_mobile.ui.common.qcNoticeText

/** Singleton composable lambdas used by the attendance screen (LbAttendanceUi). */
object ComposableSingletonsLbAttendanceUiKt {
    /**
     * Shows the label in the default text color and never uses the RowScope receiver, like the
     * other RowScope labels here.
     */
    val `clockInButtonLabel` = composableLambdaInstance(
        key = -951143179,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.lb_att_clock_in))
    }

    /**
     * Only this label and the two icons use qcMutedText.
     */
    val `logoutTextButtonLabel` = composableLambdaInstance(
        key = 1849921224,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(text = stringResource(R.string.logout), color = qcMutedText)
    }

    /**
     * Takes no receiver, like the other title and message blocks, so it fits plain composable
     * slots.
     */
    val `logoutConfirmTitle` = composableLambdaInstance(
        key = 203039724,
        tracked = false,
    ) @Composable {
        Text(stringResource(R.string.logout_confirm_title))
    }

    val `logoutConfirmMessage` = composableLambdaInstance(
        key = -681696083,
        tracked = false,
    ) @Composable {
        Text(stringResource(R.string.logout_confirm_message))
    }

    val `logoutConfirmOkLabel` = composableLambdaInstance(
        key = 2085966373,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.logout_confirm_ok))
    }

    val `logoutConfirmCancelLabel` = composableLambdaInstance(
        key = 316494759,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.logout_confirm_cancel))
    }

    /**
     * Needs no arguments and no RowScope, so the same instance can fill any plain composable icon
     * slot.
     */
    val `adjustReviewIcon` = composableLambdaInstance(
        key = -1121284025,
        tracked = false,
    ) @Composable {
        // The content description reuses the adjust-review title string, so accessibility services
        // announce the icon by that title.
        Icon(
            imageVector = Icons.Filled.FactCheck,
            contentDescription = stringResource(R.string.lb_att_adjust_review_title),
            tint = qcMutedText,
        )
    }

    val `historyIcon` = composableLambdaInstance(
        key = 834042329,
        tracked = false,
    ) @Composable {
        // Tinted with qcMutedText, and described by the history title string.
        Icon(
            imageVector = Icons.Filled.History,
            contentDescription = stringResource(R.string.lb_att_history_title),
            tint = qcMutedText,
        )
    }

    val `resumeButtonLabel` = composableLambdaInstance(
        key = -1728257132,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.lb_att_resume))
    }

    /**
     * Only this pause label uses qcNoticeText; pauseTextButtonLabel shows the same lb_att_pause
     * string in the default color.
     */
    val `pauseOutlinedButtonLabel` = composableLambdaInstance(
        key = -537115991,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(text = stringResource(R.string.lb_att_pause), color = qcNoticeText)
    }

    val `clockOutButtonLabel` = composableLambdaInstance(
        key = -1464784881,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.lb_att_clock_out))
    }

    /**
     * The pause title and pause reason are separate blocks, so each can go into its own slot.
     */
    val `pauseTitle` = composableLambdaInstance(
        key = -1192498495,
        tracked = false,
    ) @Composable {
        Text(stringResource(R.string.lb_att_pause_title))
    }

    val `pauseReason` = composableLambdaInstance(
        key = 706251420,
        tracked = false,
    ) @Composable {
        Text(stringResource(R.string.lb_att_pause_reason))
    }

    val `pauseTextButtonLabel` = composableLambdaInstance(
        key = 690428154,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.lb_att_pause))
    }

    /**
     * Uses lb_accounts_cancel, the same string as accountsCancelTextButtonLabel, so the two render
     * identically and a change to that resource changes both.
     */
    val `cancelTextButtonLabel` = composableLambdaInstance(
        key = -1079043460,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.lb_accounts_cancel))
    }

    val `clockOutTitle` = composableLambdaInstance(
        key = -1192935382,
        tracked = false,
    ) @Composable {
        Text(stringResource(R.string.lb_att_clock_out_title))
    }

    val `clockOutBody` = composableLambdaInstance(
        key = -1020521301,
        tracked = false,
    ) @Composable {
        Text(stringResource(R.string.lb_att_clock_out_body))
    }

    /**
     * Reads MaterialTheme.colorScheme.error during composition, so the color comes from whichever
     * theme wraps the caller rather than being fixed here.
     */
    val `clockOutErrorTextButtonLabel` = composableLambdaInstance(
        key = 118342691,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(
            text = stringResource(R.string.lb_att_clock_out),
            color = MaterialTheme.colorScheme.error,
        )
    }

    val `accountsCancelTextButtonLabel` = composableLambdaInstance(
        key = 463170853,
        tracked = false,
    ) @Composable { it: RowScope ->
        Text(stringResource(R.string.lb_accounts_cancel))
    }
}
