/*
 * Defines the string values for a piece's state and for the state of a piece's task.
 */
package com.example.dpp_lite_mobile.network

const val PIECE_STATE_PENDING_QC = "pendingQc"

const val PIECE_STATE_QC_FAILED = "qcFailed"

const val PIECE_STATE_COMPLETED = "completed"

const val PIECE_STATE_IN_PROGRESS = "inProgress"

const val PIECE_TASK_STATE_NOT_STARTED = "notStarted"

/**
 * Same string as PIECE_STATE_IN_PROGRESS, as "completed" is for both sets.
 */
const val PIECE_TASK_STATE_IN_PROGRESS = "inProgress"

const val PIECE_STATE_PARTIAL = "partial"

const val PIECE_TASK_STATE_COMPLETED = "completed"
