/*
 * Named date-range choices for the payroll screen, each holding the string resource shown as its
 * label.
 */
package com.example.dpp_lite_mobile.ui.payroll

import androidx.annotation.StringRes
import com.example.dpp_lite_mobile.R

enum class PayrollPreset(@StringRes val labelRes: Int) {
  ThisMonth(R.string.payroll_preset_this_month),
  LastMonth(R.string.payroll_preset_last_month),
  Last7(R.string.payroll_preset_last_7),
  Last14(R.string.payroll_preset_last_14),
  Last30(R.string.payroll_preset_last_30),
}
