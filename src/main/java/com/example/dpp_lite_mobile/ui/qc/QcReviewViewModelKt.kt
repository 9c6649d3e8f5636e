/*
 * Sets the most characters that updateReason keeps.
 */
package com.example.dpp_lite_mobile.ui.qc

const val QC_REVIEW_REASON_MAX_LEN = 500
