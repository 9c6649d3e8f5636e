package com.example.dpp_lite_mobile.ui.common

import androidx.compose.ui.graphics.ImageBitmap
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-local cache of decoded avatar bitmaps keyed by id.
 */
internal object AvatarImageCache {
    /**
     * Concurrent map allows access from any thread; entries are only added or replaced, never
     * removed.
     */
    private val cache = ConcurrentHashMap<String, ImageBitmap>()

    fun get(id: String): ImageBitmap? = cache[id]

    fun put(id: String, bmp: ImageBitmap) {
        cache[id] = bmp
    }
}
