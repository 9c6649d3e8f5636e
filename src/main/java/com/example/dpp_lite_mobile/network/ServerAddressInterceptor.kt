/*
 * Redirects each outgoing OkHttp request to the scheme, host and port of the current server
 * address, keeping the path and query unchanged.
 */
package com.example.dpp_lite_mobile.network

import com.example.dpp_lite_mobile.data.ServerAddress
import okhttp3.Interceptor
import okhttp3.Response

class ServerAddressInterceptor(
    private val addressProvider: () -> ServerAddress?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The provider is called on every request, so address changes apply at once; null leaves
        // the request untouched.
        val address = addressProvider() ?: return chain.proceed(chain.request())
        val original = chain.request()

        // With no explicit port, https uses 443 and any other scheme uses 80.
        val newUrl = original.url.newBuilder()
            .scheme(address.scheme)
            .host(address.host)
            .port(address.port ?: if (address.scheme == "https") 443 else 80)
            .build()

        val newRequest = original.newBuilder().url(newUrl).build()
        return chain.proceed(newRequest)
    }
}
