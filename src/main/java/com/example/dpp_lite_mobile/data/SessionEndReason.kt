/*
 * Reasons a session can end, sent through SessionEventBus.
 */
package com.example.dpp_lite_mobile.data

enum class SessionEndReason {
    Expired,
    SignedInElsewhere
}
