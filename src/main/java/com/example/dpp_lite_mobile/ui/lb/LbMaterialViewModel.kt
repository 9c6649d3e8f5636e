package com.example.dpp_lite_mobile.ui.lb

/**
 * Maps a backend error code to an [LbMaterialError]. The material-specific
 * codes take precedence over the generic HTTP status buckets.
 */
fun mapCode(httpCode: Int, errorCode: String?): LbMaterialError = when {
  // Material-specific error codes are checked before HTTP status, so a 400 carrying invalid_amount
  // still maps to InvalidAmount.
  errorCode == "invalid_status" -> LbMaterialError.InvalidStatus
  errorCode == "empty_items" -> LbMaterialError.EmptyItems
  errorCode == "invalid_amount" -> LbMaterialError.InvalidAmount
  errorCode == "textile_not_found" ||
    errorCode == "component_not_found" ||
    errorCode == "thread_not_found" -> LbMaterialError.MaterialGone
  errorCode == "invalid_request" -> LbMaterialError.Validation
  errorCode == "user_not_found" -> LbMaterialError.NotFound
  // Reached only when errorCode is null or unmatched; other statuses, such as 5xx, fall to
  // Unknown.
  httpCode == 404 -> LbMaterialError.NotFound
  httpCode == 400 -> LbMaterialError.Validation
  else -> LbMaterialError.Unknown
}
