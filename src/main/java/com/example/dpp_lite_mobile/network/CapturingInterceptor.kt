/*
 * Wraps each OkHttp call and records its method, URL, request body, status code, elapsed time and
 * up to 64 KB of response body in ApiLogStore. The response or exception is then passed through
 * unchanged. Failures while reading either body are swallowed so logging cannot break a call.
 * Transport failures are logged with a null status and rethrown.
 */
package com.example.dpp_lite_mobile.network

import com.example.dpp_lite_mobile.data.ApiLogStore
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs every request/response into [ApiLogStore] for on-device debugging.
 */
class CapturingInterceptor : Interceptor {

    /**
     * peekBody buffers at most this many bytes, so a large response is logged truncated without
     * consuming the real body.
     */
    private val maxResponseBodyBytes = 64 * 1024L // 64 KB cap

    override fun intercept(chain: Interceptor.Chain): Response {
        // Wrap the request-body read separately - any streaming RequestBody
        // that crashes on writeTo() must not abort the actual network call below.
        val request = chain.request()
        val method = request.method
        val url = request.url.toString()

        var requestBody: String? = null
        try {
            requestBody = request.body?.let { body ->
                val buffer = Buffer()
                // writeTo serializes the body into a local Buffer so its text can be logged; the
                // request itself is sent unchanged.
                body.writeTo(buffer)
                buffer.readUtf8()
            }
        } catch (_: Throwable) {
            // Skip body capture for this request; let the call proceed.
        }

        val start = System.currentTimeMillis()
        return try {
            val response = chain.proceed(request)
            val duration = System.currentTimeMillis() - start
            var responseBodyStr: String? = null
            try {
                // peekBody copies up to the cap without consuming the response, so the caller can
                // still read the full body.
                val peeked = response.peekBody(maxResponseBodyBytes)
                responseBodyStr = peeked.string()
            } catch (_: Throwable) {
                // Same protection - never fail the call because of logging.
            }
            ApiLogStore.add(
                method = method,
                url = url,
                statusCode = response.code,
                durationMs = duration,
                requestBody = requestBody,
                responseBody = responseBodyStr,
                errorMessage = null,
            )
            response
        } catch (ioe: IOException) {
            val duration = System.currentTimeMillis() - start
            ApiLogStore.add(
                method = method,
                url = url,
                statusCode = null,
                durationMs = duration,
                requestBody = requestBody,
                responseBody = null,
                errorMessage = "${ioe.javaClass.simpleName}: ${ioe.message ?: "(no message)"}",
            )
            throw ioe
        } catch (other: Throwable) {
            val duration = System.currentTimeMillis() - start
            ApiLogStore.add(
                method = method,
                url = url,
                statusCode = null,
                durationMs = duration,
                requestBody = requestBody,
                responseBody = null,
                errorMessage = "${other.javaClass.simpleName}: ${other.message ?: "(no message)"}",
            )
            throw other
        }
    }
}
