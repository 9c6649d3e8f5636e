/*
 * Signs the user out by awaiting the clock-out, wiping the stored token and user session, then
 * nulling each in-memory session field and setting both boolean flags to false.
 */
package com.example.dpp_lite_mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.data.clockOutForLogout

/**
 * Clocks out, clears persisted authentication data and resets the in-memory session.
 */
internal suspend fun logout(
    context: Context,
    userCode: MutableState<String?>,
    userId: MutableState<String?>,
    userPhone: MutableState<String?>,
    userRole: MutableState<String?>,
    userGroup: MutableState<String?>,
    userCanQc: MutableState<Boolean>,
    attendanceBypassed: MutableState<Boolean>,
) {
    // Clock-out is awaited before anything is cleared, so it runs while the stored token and
    // session records still exist.
    clockOutForLogout(context)
    AuthTokenStore.clear(context)
    UserSessionStore.clear(context)

    // Compose state is reset only after persisted data is gone, so observing UI switches last.
    userCode.value = null
    userId.value = null
    userPhone.value = null
    userRole.value = null
    userGroup.value = null
    userCanQc.value = false
    attendanceBypassed.value = false
}
