/*
 * Names the three screens of the QC review flow, in order.
 */
package com.example.dpp_lite_mobile.ui.qctask

enum class QcTaskStep { Scan, Tasks, Done }
