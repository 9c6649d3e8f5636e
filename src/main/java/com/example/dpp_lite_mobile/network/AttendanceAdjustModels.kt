package com.example.dpp_lite_mobile.network

/**
 * Giá trị status cho phiếu điều chỉnh.
 */
const val ADJ_STATUS_PENDING = "pending"
const val ADJ_STATUS_APPROVED = "approved"
const val ADJ_STATUS_REJECTED = "rejected"
/**
 * Spelled with a single "l"; keep that spelling when matching.
 */
const val ADJ_STATUS_CANCELED = "canceled"

/**
 * Action type cho phiếu điều chỉnh.
 */
const val ADJ_ACTION_EDIT = "edit"
const val ADJ_ACTION_CREATE = "create"
