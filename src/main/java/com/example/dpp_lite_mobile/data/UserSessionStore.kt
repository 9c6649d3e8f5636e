/*
 * Keeps one user record in a private SharedPreferences file: save writes every field, get rebuilds
 * the record, and clear wipes the file. Each call opens the same file through the application
 * context, so callers may pass any Context.
 */
package com.example.dpp_lite_mobile.data

import android.content.Context

object UserSessionStore {
    private const val PREFS = "user_session_prefs"
    private const val KEY_CODE = "user_code"
    private const val KEY_ID = "user_id"
    private const val KEY_PHONE = "phone"
    private const val KEY_ROLE = "role"
    private const val KEY_GROUP = "group_name"
    private const val KEY_QC = "can_qc"
    private const val KEY_PROFILE_IMAGE = "profile_image_id"
    private const val KEY_PASSWORD_SET = "password_set"
    private const val KEY_COUNTRY = "country_code"

    fun save(context: Context, user: StoredUser) {
        // commit writes synchronously, so a get straight after save reads the new record; null
        // optional fields are stored as removed keys.
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_CODE, user.userCode)
            .putString(KEY_ID, user.userId)
            .putString(KEY_PHONE, user.phoneNumber)
            .putString(KEY_ROLE, user.role)
            .putString(KEY_GROUP, user.groupName)
            .putBoolean(KEY_QC, user.canQc)
            .putString(KEY_PROFILE_IMAGE, user.profileImageId)
            .putBoolean(KEY_PASSWORD_SET, user.passwordSet)
            .putString(KEY_COUNTRY, user.countryCode)
            .commit()
    }

    /** Returns null unless all required fields are stored. */
    fun get(context: Context): StoredUser? {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // If any of the four required keys is missing, get returns null, for example before the
        // first save or after clear.
        val code = prefs.getString(KEY_CODE, null) ?: return null
        val id = prefs.getString(KEY_ID, null) ?: return null
        val phone = prefs.getString(KEY_PHONE, null) ?: return null
        val role = prefs.getString(KEY_ROLE, null) ?: return null
        val group = prefs.getString(KEY_GROUP, null)
        val canQc = prefs.getBoolean(KEY_QC, false)
        val profileImage = prefs.getString(KEY_PROFILE_IMAGE, null)
        // These defaults match StoredUser's, so a record stored without these keys reads back with
        // canQc false and passwordSet true.
        val passwordSet = prefs.getBoolean(KEY_PASSWORD_SET, true)
        val country = prefs.getString(KEY_COUNTRY, null)
        return StoredUser(code, id, phone, role, group, canQc, profileImage, passwordSet, country)
    }

    fun clear(context: Context) {
        // apply updates the in-memory copy at once, so a following get returns null even before
        // the disk write finishes.
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }
}
