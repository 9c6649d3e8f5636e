/*
 * Checks the sign-in, session, password and profile image calls of ApiClient.mobileApi against a
 * FactoryServer run by FactoryServerRule. Signing in through the rule leaves a token in
 * AuthTokenStore, and the calls that follow use it. Each failing call is reduced to its HTTP
 * status plus the error code from its body, and the tests compare that pair.
 */
package com.example.dpp_lite_mobile.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbPerm
import com.example.dpp_lite_mobile.data.SessionEndReason
import com.example.dpp_lite_mobile.data.SessionEventBus
import com.example.dpp_lite_mobile.testing.FactoryServerRule
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** Sign-in, session and account calls of the app's API client against the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountApiTest {
    @get:Rule
    val factory = FactoryServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use reads ApiClient.mobileApi again instead of keeping one instance.
     */
    private val api get() = ApiClient.mobileApi

    /** The status and `{"error"}` code a failing call gets. */
    private fun failure(call: suspend () -> Any): Pair<Int, String?> = runBlocking {
        // If the call succeeds or fails without an HttpException, the cast throws, so the test
        // fails on that line.
        val e = runCatching { call() }.exceptionOrNull() as HttpException
        e.code() to ApiClient.errorCodeOf(e)
    }

    @Test
    fun signedInCallsNeedTheTokenOfAValidLogin() = runBlocking<Unit> {
        assertEquals(401 to "invalid_credentials", failure { api.login(LoginRequest(WORKER, "wrong-pass")) })
        factory.signInWorker(WORKER, PASSWORD)
        assertEquals("worker", api.getSession().role)

        // With the stored token cleared, the same call goes out unauthenticated and gets 401
        // unauthorized.
        AuthTokenStore.clear(context)
        assertEquals(401 to "unauthorized", failure { api.getSession() })
    }

    @Test
    fun aLoginElsewhereEndsTheOlderSessionAsSignedInElsewhere() = runBlocking<Unit> {
        factory.signInWorker(WORKER, PASSWORD)
        val older = AuthTokenStore.get(context)!!
        factory.signInWorker(WORKER, PASSWORD)
        // The second sign-in issues a newer token; writing the older one back makes the next call
        // use a token that the server has replaced.
        AuthTokenStore.save(context, older)
        // UNDISPATCHED starts collecting SessionEventBus.expired before the failing call, so the
        // event cannot be missed; the 5 s timeout bounds the wait.
        val ended = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5_000) { SessionEventBus.expired.first() }
        }

        assertEquals(401 to "signed_in_elsewhere", failure { api.getSession() })
        assertEquals(SessionEndReason.SignedInElsewhere, ended.await())
    }

    @Test
    fun eachSideSignsInOnlyOnItsKindOfFactory() = runBlocking<Unit> {
        // In line-batch mode the worker login is refused with 403 mode_mismatch, while the LB
        // login succeeds and returns its permission list.
        factory.server.mode = FACTORY_MODE_LB

        assertEquals(403 to "mode_mismatch", failure { api.login(LoginRequest(WORKER, PASSWORD)) })
        factory.signInLb(LB_WORKER, PASSWORD)
        assertEquals(
            listOf(LbPerm.WORK_START_TASK, LbPerm.WORK_QC, LbPerm.ATTENDANCE_VIEW),
            api.lbGetSession().mobilePermissions,
        )
    }

    @Test
    fun passwordChangeNeedsTheCurrentPasswordOnceOneIsSet() = runBlocking<Unit> {
        factory.signInWorker(WORKER, PASSWORD)
        assertEquals(401, failure { api.changePassword(ChangePasswordRequest("wrong-pass", "new-pass1")) }.first)
        api.changePassword(ChangePasswordRequest(PASSWORD, "new-pass1"))
        factory.signInWorker(WORKER, "new-pass1")

        // This worker has no password, so signing in with null works and passwordSet is false; the
        // first change needs no current password, but the new one must still be long enough.
        assertFalse(factory.signInWorker(NO_PASSWORD_WORKER, null).passwordSet)
        assertEquals(400 to "password_too_short", failure { api.changePassword(ChangePasswordRequest(null, "short")) })
        api.changePassword(ChangePasswordRequest(null, "first-pass"))
        factory.signInWorker(NO_PASSWORD_WORKER, "first-pass")
    }

    @Test
    fun profileImageIsAJpegPngOrWebpOfAtMost5Mb() = runBlocking<Unit> {
        factory.signInWorker(WORKER, PASSWORD)
        fun image(type: String, size: Int) =
            MultipartBody.Part.createFormData("file", "me", ByteArray(size).toRequestBody(type.toMediaType()))

        assertEquals(400 to "invalid_mime", failure { api.uploadProfileImage(image("image/gif", 10)) })
        // The app's client logs request bodies: the 5 MB one is kept out of the test output.
        val okhttpLog = Logger.getLogger(OkHttpClient::class.java.name).apply { level = Level.WARNING }
        // One byte over the limit: 5 * 1024 * 1024 + 1 = 5242881 bytes.
        val tooLarge = image("image/png", 5 * 1024 * 1024 + 1)
        assertEquals(400 to "file_too_large", failure { api.uploadProfileImage(tooLarge) })
        okhttpLog.level = null
        val id = api.uploadProfileImage(image("image/webp", 10)).profileImageId!!
        assertEquals(10, api.getFile(id).bytes().size)
        // A fresh sign-in reports the uploaded id as the profile image; after deletion, fetching
        // that id gives 404.
        assertEquals(id, factory.signInWorker(WORKER, PASSWORD).profileImageId)

        api.deleteProfileImage()
        assertEquals(404, failure { api.getFile(id) }.first)
    }

    private companion object {
        const val PASSWORD = "pass1234"
        const val WORKER = "2055000001"
        const val NO_PASSWORD_WORKER = "2055000007"
        const val LB_WORKER = "2055000012"
    }
}
