package com.example.dpp_lite_mobile.network

import com.example.dpp_lite_mobile.data.SessionEndReason
import com.example.dpp_lite_mobile.data.SessionEventBus
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored token with each request. A 401 on a signed-in call of the stored session's
 * kind (worker or line-board) ends the session through [SessionEventBus], with the reason the
 * server gives in its `{"error": …}` body.
 */
class AuthInterceptor(
    private val tokenProvider: () -> String?,
    private val isLineBoardSession: () -> Boolean,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenProvider()
        val request = if (token == null) chain.request() else {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        val response = chain.proceed(request)
        if (response.code != 401 || token == null) return response
        // Sign-in and password calls answer 401 for a wrong password: that ends no session.
        val path = request.url.encodedPath
        if (SIGN_IN_PATHS.any { path.endsWith(it) }) return response
        // A call of the other kind (a worker call during a line-board session) ends nothing.
        if (path.contains("/api/mobile/lb/") != isLineBoardSession()) return response
        val code = runCatching {
            ApiClient.errorJson.decodeFromString<ApiErrorBody>(response.peekBody(4096).string()).error
        }.getOrNull()
        SessionEventBus.signalExpired(
            if (code == SIGNED_IN_ELSEWHERE) SessionEndReason.SignedInElsewhere else SessionEndReason.Expired
        )
        return response
    }

    companion object {
        /** The server's error code when a newer login of the same user ended this token. */
        const val SIGNED_IN_ELSEWHERE = "signed_in_elsewhere"
        private val SIGN_IN_PATHS = listOf("/auth/login", "/auth/check-phone", "/auth/set-password", "/me/password")
    }
}
