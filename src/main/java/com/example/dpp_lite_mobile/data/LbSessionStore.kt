/*
 * Keeps one LbStoredUser in a private SharedPreferences file so the session survives an app
 * restart. The user id key marks whether a session exists: get returns null without it, and
 * savePermissions does nothing without it. save writes every field at once. savePermissions
 * rewrites only the encoded permissions string of an existing session. clear removes all keys.
 */
package com.example.dpp_lite_mobile.data

import android.content.Context
import androidx.core.content.edit

/** Очень простое хранилище ЛБ-сессии (SharedPreferences), чтобы переживать рестарт. */
object LbSessionStore {

    /**
     * Every method opens the same preferences file by this name, so renaming it would leave
     * sessions saved under the old name unreadable.
     */
    private const val PREFS = "lb_session_prefs"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_EMPLOYEE_NUMBER = "employee_number"
    private const val KEY_NAME = "name"
    private const val KEY_PHONE = "phone"
    private const val KEY_POSITION = "position"
    private const val KEY_ROLE = "role"
    private const val KEY_GROUP = "group_name"
    private const val KEY_LINE = "line_id"
    private const val KEY_SLOT = "slot_id"
    private const val KEY_PERSONAL_RATE = "personal_rate"
    private const val KEY_BASE_SALARY = "base_salary"
    private const val KEY_PROFILE_IMAGE = "profile_image_id"
    private const val KEY_PASSWORD_SET = "password_set"
    private const val KEY_COUNTRY = "country_code"
    private const val KEY_PERMISSIONS = "mobile_permissions"

    fun save(context: Context, user: LbStoredUser) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // commit = true writes to disk before returning, so the session is not lost if the process
        // dies right after saving. A null field passed to putString removes its key, and get then
        // reads it back as null.
        prefs.edit(commit = true) {
            putString(KEY_USER_ID, user.userId)
            putInt(KEY_EMPLOYEE_NUMBER, user.employeeNumber)
            putString(KEY_NAME, user.name)
            putString(KEY_PHONE, user.phoneNumber)
            putString(KEY_POSITION, user.position)
            putString(KEY_ROLE, user.role)
            putString(KEY_GROUP, user.groupName)
            putString(KEY_LINE, user.lineId)
            putString(KEY_SLOT, user.slotId)
            putLong(KEY_PERSONAL_RATE, user.personalRate)
            putLong(KEY_BASE_SALARY, user.baseSalary)
            putString(KEY_PROFILE_IMAGE, user.profileImageId)
            putBoolean(KEY_PASSWORD_SET, user.passwordSet)
            putString(KEY_COUNTRY, user.countryCode)
            // Permissions are stored as a string and turned back into an object by
            // LbMobilePermissions.decode in get.
            putString(KEY_PERMISSIONS, user.permissions.encode())
        }
    }

    /**
     * Синхронно обновляет набор мобильных прав, только если сессия ещё сохранена;
     * иначе сохранение тихо пропускается.
     */
    fun savePermissions(context: Context, permissions: LbMobilePermissions) {
        val prefs = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Without a user id, get would ignore the written permissions anyway, so the write is
        // skipped to avoid leaving data with no session.
        if (prefs.getString(KEY_USER_ID, null) == null) return
        prefs.edit(commit = true) {
            putString(KEY_PERMISSIONS, permissions.encode())
        }
    }

    fun get(context: Context): LbStoredUser? {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Only the id decides whether a session exists. Other missing keys fall back to defaults,
        // for example an employee number of 0 and a name of "".
        val id = prefs.getString(KEY_USER_ID, null) ?: return null
        return LbStoredUser(
            userId = id,
            employeeNumber = prefs.getInt(KEY_EMPLOYEE_NUMBER, 0),
            name = prefs.getString(KEY_NAME, null).orEmpty(),
            phoneNumber = prefs.getString(KEY_PHONE, null).orEmpty(),
            position = prefs.getString(KEY_POSITION, null),
            role = prefs.getString(KEY_ROLE, null),
            groupName = prefs.getString(KEY_GROUP, null),
            lineId = prefs.getString(KEY_LINE, null),
            slotId = prefs.getString(KEY_SLOT, null),
            personalRate = prefs.getLong(KEY_PERSONAL_RATE, 0L),
            baseSalary = prefs.getLong(KEY_BASE_SALARY, 0L),
            profileImageId = prefs.getString(KEY_PROFILE_IMAGE, null),
            // Если значение не сохранено, считаем пароль заданным.
            passwordSet = prefs.getBoolean(KEY_PASSWORD_SET, true),
            countryCode = prefs.getString(KEY_COUNTRY, null),
            permissions = LbMobilePermissions
                .decode(prefs.getString(KEY_PERMISSIONS, null)),
        )
    }

    /** Очищает локальную ЛБ-сессию. */
    fun clear(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Unlike save, this uses the default asynchronous apply. The cleared state is visible in
        // memory at once, while the disk write finishes later.
        prefs.edit { clear() }
    }
}
