/*
 * Two shared string constants naming additional work statuses.
 */
package com.example.dpp_lite_mobile.network

const val LB_AW_CONFIRMED = "confirmed"
const val LB_AW_SUBMITTED = "submitted"
