/*
 * Defines the string values used as activity event types, one constant for each task action or QC
 * outcome.
 */
package com.example.dpp_lite_mobile.network

const val ACTIVITY_EVENT_CLAIM       = "claim_task"
const val ACTIVITY_EVENT_DROP        = "drop_task"
const val ACTIVITY_EVENT_COMPLETE    = "complete_task"
const val ACTIVITY_EVENT_UNCOMPLETE  = "uncomplete_task"
const val ACTIVITY_EVENT_QC_PASS     = "qc_pass"
const val ACTIVITY_EVENT_QC_FAIL     = "qc_fail"
