/*
 * String codes for the four states an item's status can take.
 */
package com.example.dpp_lite_mobile.network

const val ITEM_STATUS_PENDING = "pending"
const val ITEM_STATUS_IN_PROGRESS = "inProgress"
const val ITEM_STATUS_COMPLETED = "completed"
const val ITEM_STATUS_QC_FAILED = "qcFailed"
