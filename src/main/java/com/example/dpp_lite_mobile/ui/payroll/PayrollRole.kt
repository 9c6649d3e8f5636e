/*
 * Roles payroll can cover. apiValue is the identifier kept in PayrollUiState.roles, and labelRes
 * is the label string.
 */
package com.example.dpp_lite_mobile.ui.payroll

import androidx.annotation.StringRes
import com.example.dpp_lite_mobile.R

enum class PayrollRole(val apiValue: String, @StringRes val labelRes: Int) {
  Worker("worker", R.string.role_worker),
  Supervisor("supervisor", R.string.role_supervisor),
  Manager("manager", R.string.role_manager),
  GeneralManager("generalManager", R.string.role_general_manager),
}
