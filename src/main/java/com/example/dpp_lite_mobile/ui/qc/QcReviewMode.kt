/*
 * Holds three review modes; the review state's mode field defaults to Idle.
 */
package com.example.dpp_lite_mobile.ui.qc

enum class QcReviewMode { Idle, Pass, Fail }
