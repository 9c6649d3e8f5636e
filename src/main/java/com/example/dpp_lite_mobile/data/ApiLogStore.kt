/*
 * Keeps the most recent API calls in memory and publishes them as a StateFlow list, newest first.
 * add builds the entry outside the lock, then inserts, trims and republishes inside one lock, so
 * the deque and the flow always agree; clear and get take the same lock.
 */
package com.example.dpp_lite_mobile.data

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Thread-safe in-memory ring buffer of recent API calls, newest at the front. */
object ApiLogStore {
    /**
     * When a 51st entry arrives, the oldest one at the back is dropped.
     */
    private const val MAX_ENTRIES = 50
    private const val MAX_BODY_LEN = 8192

    private val idGen = AtomicLong(0)
    private val buffer = ArrayDeque<ApiLogEntry>()
    private val lock = Any()

    private val _flow = MutableStateFlow<List<ApiLogEntry>>(emptyList())
    val flow: StateFlow<List<ApiLogEntry>> = _flow.asStateFlow()

    fun add(
        method: String,
        url: String,
        statusCode: Int?,
        durationMs: Long,
        requestBody: String?,
        responseBody: String?,
        errorMessage: String?,
    ) {
        val entry = ApiLogEntry(
            id = idGen.incrementAndGet(),
            timestamp = System.currentTimeMillis(),
            method = method,
            url = url,
            statusCode = statusCode,
            durationMs = durationMs,
            requestBody = requestBody?.trunc(),
            responseBody = responseBody?.trunc(),
            errorMessage = errorMessage,
        )
        synchronized(lock) {
            buffer.addFirst(entry)
            while (buffer.size > MAX_ENTRIES) buffer.removeLast()
            // Publishes a fresh copy, so collectors never see later deque changes.
            _flow.value = buffer.toList()
        }
    }

    fun clear() {
        synchronized(lock) {
            buffer.clear()
            _flow.value = emptyList()
        }
    }

    fun get(id: Long): ApiLogEntry? = synchronized(lock) {
        buffer.firstOrNull { it.id == id }
    }

    /**
     * A 10000-char body keeps its first 8192 chars plus a marker, so stored bodies can run
     * slightly past the limit.
     */
    private fun String.trunc(): String =
        if (length <= MAX_BODY_LEN) this
        else substring(0, MAX_BODY_LEN) + "\n...truncated"
}
