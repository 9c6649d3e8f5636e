package com.example.dpp_lite_mobile.testing

import android.content.Context
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.AuthTokenStore
import com.example.dpp_lite_mobile.data.LbMobilePermissions
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.LbStoredUser
import com.example.dpp_lite_mobile.data.ServerAddress
import com.example.dpp_lite_mobile.data.ServerAddressStore
import com.example.dpp_lite_mobile.data.StoredUser
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.LbLoginRequest
import com.example.dpp_lite_mobile.network.LbLoginResponse
import com.example.dpp_lite_mobile.network.LoginRequest
import com.example.dpp_lite_mobile.network.LoginResponse
import com.example.dpp_lite_mobile.stubs.FactoryServer
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Starts the factory server stand-in (stubs/) on a free loopback port for one test, points the
 * app's server address setting at it, and signs seeded users in as the login flow does
 * (LoginViewModel and MainActivity): the token and the session the app stores after a login.
 * For a Robolectric test.
 */
class FactoryServerRule : ExternalResource() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    lateinit var server: FactoryServer
        private set

    override fun before() {
        // Robolectric gives each test a new Application, but lifecycle's AndroidViewModelFactory keeps
        // the first one it saw in a static: a later test's ViewModels would read an earlier test's session.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }
            .set(null, null)
        // FileProvider keeps the first test's cache root in a static map too; each test has its own folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        server = FactoryServer().apply { start() }
        val address = ServerAddress("http", "127.0.0.1", server.port)
        ServerAddressStore.saveAddress(context, address)
        ServerAddressStore.setEnabled(context, true)
        ApiClient.initialize(context)
        ApiClient.setServerAddress(address)
    }

    override fun after() {
        // The address stays on the closed loopback port: a request still running from this test
        // must not fall back to the build's own server address.
        server.shutdown()
    }

    fun signInWorker(phone: String, password: String?): LoginResponse = runBlocking {
        val res = ApiClient.mobileApi.login(LoginRequest(phone, password))
        AuthTokenStore.save(context, res.token)
        UserSessionStore.save(
            context,
            StoredUser(
                res.userCode, res.userId ?: "", phone, res.role, res.group?.name, res.qcAuthority,
                res.profileImageId, res.passwordSet, res.countryCode,
            ),
        )
        res
    }

    fun signInLb(phone: String, password: String?): LbLoginResponse = runBlocking {
        val res = ApiClient.mobileApi.lbLogin(LbLoginRequest(phone, password))
        AuthTokenStore.save(context, res.token)
        LbSessionStore.save(
            context,
            LbStoredUser(
                res.userId, res.employeeNumber, res.name, res.phoneNumber.ifEmpty { phone }, res.position,
                res.role, res.group?.name, res.lineId, res.slotId, res.personalRate, res.baseSalary,
                res.profileImageId, res.passwordSet, res.countryCode, LbMobilePermissions.of(res.mobilePermissions),
            ),
        )
        res
    }
}
