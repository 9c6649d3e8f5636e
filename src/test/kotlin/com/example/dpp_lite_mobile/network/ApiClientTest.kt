/*
 * Checks ApiClient against a MockWebServer that the stored server address points at. Each test
 * starts a new server, saves and enables its address, then calls ApiClient.initialize, and the
 * server answers in the order responses were enqueued. The tests cover the host rewrite and bearer
 * header, which 401 responses end the session through SessionEventBus, how errorCodeOf reads error
 * bodies, and the size and order of ApiLogStore.
 */
package com.example.dpp_lite_mobile.network

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.ApiLogStore
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.data.ServerAddress
import com.example.dpp_lite_mobile.data.ServerAddressStore
import com.example.dpp_lite_mobile.data.SessionEndReason
import com.example.dpp_lite_mobile.data.SessionEventBus
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The app's API client against a local server that the server address setting points at. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit creates a new instance for each test, so every test gets its own server, which stop
     * shuts down afterwards.
     */
    private val server = MockWebServer()

    @Before
    fun pointAtLocalServer() {
        server.start()
        ServerAddressStore.saveAddress(context, ServerAddress("http", server.hostName, server.port))
        ServerAddressStore.setEnabled(context, true)
        ApiClient.initialize(context)
    }

    @After
    fun stop() {
        server.shutdown()
    }

    @Test
    fun serverAddressSettingRewritesTheHostAndTheTokenIsSent() = runBlocking {
        AuthTokenStore.save(context, "tok-1")
        server.enqueue(MockResponse().setBody("""{"ok":true,"mode":"line_batch"}"""))

        assertEquals("line_batch", ApiClient.mobileApi.getFactoryMode().mode)

        val request = server.takeRequest()
        // The path stays /api/mobile/factory/mode, while host and port come from the stored
        // setting.
        assertEquals("/api/mobile/factory/mode", request.path)
        assertEquals("Bearer tok-1", request.getHeader("Authorization"))
    }

    @Test
    fun unauthorizedSignedInCallEndsTheSessionWithTheServersReason() = runBlocking {
        AuthTokenStore.save(context, "tok-2")
        // A stored token and a saved LB user make lbGetSession a signed-in call, so its 401
        // signed_in_elsewhere ends the session with that reason.
        LbSessionStore.save(context, LbStoredUser("lb1", 1, "Noy", "2055000009"))
        val ended = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) {
            withTimeout(5_000) { SessionEventBus.expired.first() }
        }
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":"signed_in_elsewhere"}"""))

        val error = runCatching { ApiClient.mobileApi.lbGetSession() }.exceptionOrNull()

        assertTrue(error is HttpException)
        assertEquals(SessionEndReason.SignedInElsewhere, ended.await())
    }

    @Test
    fun unauthorizedWithoutTokenOrOnSignInEndsNothing() = runBlocking {
        val ended = async(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) {
            // runCatching turns the 1.5 s timeout into null, which is the expected result when no
            // expiry event arrives.
            runCatching { withTimeout(1_500) { SessionEventBus.expired.first() } }.getOrNull()
        }
        // No token is stored yet, so this 401 comes on a call without a token; the later login 401
        // comes on a sign-in call; neither may end the session.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":"unauthorized"}"""))
        runCatching { ApiClient.mobileApi.getSession() }
        AuthTokenStore.save(context, "tok-3")
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":"wrong_password"}"""))
        runCatching { ApiClient.mobileApi.login(LoginRequest(phoneNumber = "2055000001", password = "x")) }

        assertNull(ended.await())
        // takeRequest returns the first request, the getSession sent before any token was saved,
        // so it carries no Authorization header.
        assertNull(server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun errorCodeOfReadsTheErrorField() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(409).setBody("""{"ok":false,"error":"entry_already_used"}"""))
        // The first call gets the JSON 409 and the second the non-JSON 500, for which errorCodeOf
        // gives null.
        server.enqueue(MockResponse().setResponseCode(500).setBody("not json"))

        val coded = runCatching { ApiClient.mobileApi.getFactoryMode() }.exceptionOrNull() as HttpException
        val plain = runCatching { ApiClient.mobileApi.getFactoryMode() }.exceptionOrNull() as HttpException

        assertEquals("entry_already_used", ApiClient.errorCodeOf(coded))
        assertNull(ApiClient.errorCodeOf(plain))
    }

    @Test
    fun apiLogKeepsTheLastFiftyCallsNewestFirst() = runBlocking {
        ApiLogStore.clear()
        // 52 successes plus one failure make 53 entries; keeping 50 drops m0, m1 and m2, so index
        // 0 is the failure, 1 is m51 and 49 is m3.
        repeat(52) { server.enqueue(MockResponse().setBody("""{"ok":true,"mode":"m$it"}""")) }
        repeat(52) { ApiClient.mobileApi.getFactoryMode() }
        // With the server down the call fails with an IOException, and the log entry has no status
        // code but a non-empty error message.
        server.shutdown()
        try {
            ApiClient.mobileApi.getFactoryMode()
            fail("the server is down")
        } catch (_: java.io.IOException) {
        }

        val log = ApiLogStore.flow.value
        assertEquals(50, log.size)
        assertNull(log[0].statusCode)
        assertTrue(log[0].errorMessage!!.isNotEmpty())
        assertEquals("""{"ok":true,"mode":"m51"}""", log[1].responseBody)
        assertEquals("""{"ok":true,"mode":"m3"}""", log[49].responseBody)
    }
}
