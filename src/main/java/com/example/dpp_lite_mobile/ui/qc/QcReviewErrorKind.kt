/*
 * Names five error categories, which are stored in the review state's nullable error field.
 */
package com.example.dpp_lite_mobile.ui.qc

enum class QcReviewErrorKind { Unauthorized, NotFound, NotPending, Network, Unknown }
