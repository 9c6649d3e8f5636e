/*
 * Collects session-end events from SessionEventBus.expired, and for each one clears the three
 * persisted session stores, resets every passed Compose state to null or false, and shows a long
 * toast naming the reason. Because collect suspends until the flow completes, the caller should
 * run this in a coroutine it can cancel.
 */
package com.example.dpp_lite_mobile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.data.SessionEndReason
import com.example.dpp_lite_mobile.data.SessionEventBus
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.ui.login.LbLoggedInUser

/**
 * Observes session end events from SessionEventBus and signs the user out
 * when the session ends.
 */
internal suspend fun watchSessionExpiry(
    sessionExpiredContext: Context,
    lbUser: MutableState<LbStoredUser?>,
    lbSetupUser: MutableState<LbLoggedInUser?>,
    lbLegalPending: MutableState<Boolean>,
    lbLegalUserKey: MutableState<String?>,
    userCode: MutableState<String?>,
    userId: MutableState<String?>,
    userPhone: MutableState<String?>,
    userRole: MutableState<String?>,
    userGroup: MutableState<String?>,
    userCanQc: MutableState<Boolean>,
    userProfileImageId: MutableState<String?>,
    setupPhone: MutableState<String?>,
    legalPending: MutableState<Boolean>,
    attendanceBypassed: MutableState<Boolean>,
) {
    // Events are handled one at a time; a repeated event repeats the same fixed-value resets,
    // which change nothing further, but it shows the toast again.
    SessionEventBus.expired.collect { reason ->
        // Clear all persisted auth state.
        AuthTokenStore.clear(sessionExpiredContext)
        UserSessionStore.clear(sessionExpiredContext)
        LbSessionStore.clear(sessionExpiredContext)

        // Reset Compose state.
        lbUser.value = null
        lbSetupUser.value = null
        lbLegalPending.value = false
        lbLegalUserKey.value = null

        userCode.value = null
        userId.value = null
        userPhone.value = null
        userRole.value = null
        userGroup.value = null
        userCanQc.value = false
        userProfileImageId.value = null
        setupPhone.value = null
        legalPending.value = false
        attendanceBypassed.value = false

        // Tell the user why the session ended.
        val messageRes = when (reason) {
            // With no else branch, this when expression is exhaustive over SessionEndReason, so
            // adding a new reason fails compilation here until it gets a message.
            SessionEndReason.SignedInElsewhere -> R.string.session_signed_in_elsewhere_toast
            SessionEndReason.Expired -> R.string.session_expired_toast
        }
        Toast.makeText(sessionExpiredContext, messageRes, Toast.LENGTH_LONG).show()
    }
}
