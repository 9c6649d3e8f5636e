/*
 * Returns true only when LocalDate.parse accepts the value as yyyy-MM-dd; a blank or malformed
 * value gives false.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import java.time.LocalDate

fun isIsoDate(value: String): Boolean {
    return runCatching { LocalDate.parse(value) }.isSuccess
}
