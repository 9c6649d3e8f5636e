package com.example.dpp_lite_mobile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.data.clockOutForLogout

/**
 * Clocks out, then clears persisted LB session state and the signed-in LB user.
 */
internal suspend fun lbLogout(
    context: Context,
    lbUser: MutableState<LbStoredUser?>,
) {
    // Clock-out runs before anything is cleared; if it throws, the stores and the user stay as
    // they were.
    clockOutForLogout(context)
    AuthTokenStore.clear(context)
    LbSessionStore.clear(context)
    lbUser.value = null
}
