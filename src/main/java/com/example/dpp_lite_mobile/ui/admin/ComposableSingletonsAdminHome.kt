/*
 * Holds pre-built composable lambdas, each showing one string resource as bodyMedium text for a
 * card summary on the admin home screen. None of them captures state, so each property keeps one
 * lambda instance that can be passed around and reused without allocating a new one each time.
 * Every lambda looks up its text, colour and style only when it is invoked inside a composition.
 * Most use the theme's onSurfaceVariant colour, while the quality-check ones use a fixed
 * translucent white.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

/**
 * ComposableSingletons$AdminHomeKt
 *
 * The instances of the lambdas that are used in the application without capturing any state and
 * hence can be hoisted to avoid allocations. Each one shows a card summary text.
 */
object `ComposableSingletons$AdminHomeKt` {
  /**
   * The string, colour and typography are resolved from the composition and MaterialTheme around
   * the call site each time the lambda runs, so a theme or locale change is picked up without
   * rebuilding this object.
   */
  internal val batchSettingCardSummary: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.batch_setting_card_summary),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
  }

  internal val fgbWorkScheduleCardSummary: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.fgb_work_schedule_card_summary),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
  }

  internal val workControlSummary: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.work_control_summary),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
  }

  /**
   * The colour here ignores the colour scheme: it stays white at 85% opacity in both light and
   * dark themes, so it only reads well on a dark or strongly coloured card.
   */
  internal val qualityCheckSummary: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.quality_check_summary),
      color = Color.White.copy(alpha = 0.85F),
      style = MaterialTheme.typography.bodyMedium
    )
  }

  internal val shippingCardSummary: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.shipping_card_summary),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
  }

  /**
   * The resource key is wh_card_summary, not a name matching this property.
   */
  internal val workerHistoryCardSummary: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.wh_card_summary),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodyMedium
    )
  }

  /**
   * Shows the same text with the same colour and style as qualityCheckSummary.
   */
  internal val spareQualityCheckSummary: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.quality_check_summary),
      color = Color.White.copy(alpha = 0.85F),
      style = MaterialTheme.typography.bodyMedium
    )
  }
}
