/*
 * With no replay and a one-slot buffer, tryEmit never suspends and may drop an event when the
 * buffer is full. Late collectors never see past events.
 */
package com.example.dpp_lite_mobile.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Carries one-shot session-end notifications to their collectors. */
object SessionEventBus {
    private val _expired = MutableSharedFlow<SessionEndReason>(replay = 0, extraBufferCapacity = 1)
    val expired: SharedFlow<SessionEndReason> = _expired.asSharedFlow()

    fun signalExpired(reason: SessionEndReason = SessionEndReason.Expired) {
        _expired.tryEmit(reason)
    }
}
