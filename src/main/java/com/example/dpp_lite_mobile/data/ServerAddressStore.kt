/*
 * Persists a single ServerAddress plus an on/off flag in private SharedPreferences, with
 * synchronous commit writes. get rebuilds the address without re-running parse, so callers should
 * store parsed values. getActive combines the flag with get.
 */
package com.example.dpp_lite_mobile.data

import android.content.Context
import android.content.SharedPreferences

object ServerAddressStore {
    private const val PREFS = "server_address_prefs"
    private const val KEY_IP = "ip"
    private const val KEY_PORT = "port"
    private const val KEY_SCHEME = "scheme"
    private const val KEY_ENABLED = "enabled"

    fun saveAddress(context: Context, address: ServerAddress) {
        prefs(context).edit().apply {
            putString(KEY_IP, address.host)
            // A missing port is stored as -1 because SharedPreferences ints cannot be null.
            putInt(KEY_PORT, address.port ?: -1)
            putString(KEY_SCHEME, address.scheme)
        }.commit()
    }

    fun setEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).commit()
    }

    fun get(context: Context): ServerAddress? {
        val prefs = prefs(context)
        val host = prefs.getString(KEY_IP, null) ?: return null
        val rawPort = prefs.getInt(KEY_PORT, -1)
        // Any non-positive stored value, including the -1 sentinel, becomes a null port.
        val port = if (rawPort <= 0) null else rawPort
        // Falls back to "http" when no scheme was saved.
        val scheme = prefs.getString(KEY_SCHEME, null) ?: "http"
        return ServerAddress(scheme, host, port)
    }

    fun isEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_ENABLED, false)

    /** The saved address only while the toggle is on; null otherwise. */
    fun getActive(context: Context): ServerAddress? =
        if (isEnabled(context)) get(context) else null

    fun clear(context: Context) {
        // This also resets the enabled flag to false.
        prefs(context).edit().clear().commit()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
