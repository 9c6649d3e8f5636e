/*
 * A verdict has only two values, so no undecided value exists.
 */
package com.example.dpp_lite_mobile.ui.qctask

enum class QcVerdict { Pass, Fail }
