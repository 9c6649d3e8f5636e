/*
 * Compile-time string codes for retail precheck rejections and QC results, so values match by
 * plain string comparison.
 */
package com.example.dpp_lite_mobile.network

/** プリチェックNGコード */
const val RETAIL_PRECHECK_NOT_SHIPPED      = "not_shipped"
const val RETAIL_PRECHECK_WRONG_SHOP       = "wrong_shop"
const val RETAIL_PRECHECK_ALREADY_JUDGED   = "already_judged"

/** QC結果 */
const val RETAIL_QC_PASS    = "pass"
const val RETAIL_QC_FAILED  = "failed"
