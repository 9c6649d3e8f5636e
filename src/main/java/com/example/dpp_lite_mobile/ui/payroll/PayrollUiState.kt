/*
 * By default the range runs from the first of the current month to today, and every PAYROLL_ROLES
 * apiValue is selected.
 */
package com.example.dpp_lite_mobile.ui.payroll

import java.time.LocalDate

data class PayrollUiState(
  val from: LocalDate = LocalDate.now().withDayOfMonth(1),
  val to: LocalDate = LocalDate.now(),
  val roles: Set<String> = PAYROLL_ROLES.map { it.apiValue }.toSet(),
  val downloading: Boolean = false,
  val event: PayrollEvent? = null,
)
