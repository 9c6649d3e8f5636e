/*
 * Checks two session stores kept in SharedPreferences under Robolectric. UserSessionStore returns
 * null once a required field is missing, and LbSessionStore keeps permissions that were never set
 * apart from an empty list.
 */
package com.example.dpp_lite_mobile.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionStoresTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun userSessionNeedsAllFourRequiredFields() {
        UserSessionStore.save(context, StoredUser("W001", "u1", "2055000001", "worker"))
        assertEquals("worker", UserSessionStore.get(context)?.role)

        // Removing phone directly from the prefs file makes get return null rather than a partly
        // filled user; commit writes synchronously, so the next get sees the change.
        context.getSharedPreferences("user_session_prefs", Context.MODE_PRIVATE).edit().remove("phone").commit()
        assertNull(UserSessionStore.get(context))
    }

    @Test
    fun lbPermissionsKeepNullApartFromEmpty() {
        val user = LbStoredUser("lb1", 7, "Noy", "2055000009")
        LbSessionStore.save(context, user)
        // The user is saved without explicit permissions, and that unset value allows work_qc,
        // while the empty list below allows nothing.
        assertTrue(LbSessionStore.get(context)!!.permissions.allows("work_qc"))

        LbSessionStore.save(context, user.copy(permissions = LbMobilePermissions.of(emptyList())))
        assertFalse(LbSessionStore.get(context)!!.permissions.allows("work_qc"))

        // savePermissions replaces only the permissions of the stored user; afterwards exactly the
        // listed keys are allowed.
        LbSessionStore.savePermissions(context, LbMobilePermissions.of(listOf("work_qc")))
        val permissions = LbSessionStore.get(context)!!.permissions
        assertTrue(permissions.allows("work_qc"))
        assertFalse(permissions.allows("accounts"))
    }
}
