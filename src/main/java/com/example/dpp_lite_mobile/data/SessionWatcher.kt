package com.example.dpp_lite_mobile.data

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Process-wide watcher that revalidates an already-signed-in session whenever the app
 * comes to the foreground.
 *
 * On ProcessLifecycleOwner ON_START it makes one call (`getSession` or `lbGetSession`,
 * depending on whether an LB session is stored). On success of the LB call the cached
 * LB permissions are refreshed; failures are ignored.
 */
object SessionWatcher {

    /**
     * SupervisorJob keeps one failed probe from cancelling the scope. IO is used because the
     * probes are network calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var started = false

    /** Registers the foreground observer; later calls do nothing. */
    fun start(context: Context) {
        // This guard ensures only one observer is ever registered for the process.
        if (started) return
        started = true
        // The application context is kept because the observer lives as long as the process.
        val appContext = context.applicationContext
        // Lifecycle addObserver expects to be called on the main thread.
        ProcessLifecycleOwner.get().lifecycle
            .addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    check(appContext)
                }
            })
    }

    /** Probes the active session once via `getSession` or `lbGetSession`. */
    public fun check(context: Context) {
        val appContext = context.applicationContext
        if (AuthTokenStore.get(appContext) == null) return // not signed in - nothing to watch
        // Decide the session path before the request is launched.
        val isLb = LbSessionStore.get(appContext) != null
        scope.launch {
            // Failures are swallowed. Only a successful LB response changes stored state.
            runCatching {
                if (isLb) ApiClient.mobileApi.lbGetSession()
                else ApiClient.mobileApi.getSession()
            }.onSuccess { response ->
                if (isLb) {
                    // Refresh the cached permissions from the fresh session snapshot.
                    LbSessionStore.savePermissions(
                        appContext,
                        LbMobilePermissions.of(response.mobilePermissions),
                    )
                }
            }
        }
    }
}
