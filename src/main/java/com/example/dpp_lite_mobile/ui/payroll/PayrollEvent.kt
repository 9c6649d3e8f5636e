/*
 * Failure kinds a payroll action can report through PayrollUiState.event.
 */
package com.example.dpp_lite_mobile.ui.payroll

enum class PayrollEvent {
  InvalidDate,
  InvalidRange,
  InvalidRoles,
  Unauthorized,
  Forbidden,
  Network,
  Unknown,
}
