package com.example.dpp_lite_mobile.data

import android.content.Context
import androidx.core.content.edit

/**
 * Persists the bearer token so the user stays logged in across process death.
 * Uses plain SharedPreferences (not encrypted).
 */
object AuthTokenStore {
    private const val PREFS = "auth_token_prefs"
    private const val KEY_TOKEN = "token"

    /**
     * commit = true writes synchronously, so the token is on disk before this returns. clear
     * applies asynchronously.
     */
    fun save(context: Context, token: String) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit(commit = true) { putString(KEY_TOKEN, token) }
    }

    fun get(context: Context): String? =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_TOKEN, null)

    /**
     * Clears the whole prefs file, not only the token key.
     */
    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit { clear() }
    }
}
