/*
 * Checks a picked image's type, then reads it and accepts it only if it is non-empty and at most 5
 * MiB. On success it writes the bytes, MIME type and a derived name into the caller's Compose
 * state and clears removeExisting. Every rejection shows a short toast and leaves all four states
 * unchanged.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.readPickedBytes

internal suspend fun loadSewingThreadImage(
    context: Context,
    uri: Uri,
    imageBytes: MutableState<ByteArray?>,
    imageMime: MutableState<String?>,
    imageName: MutableState<String?>,
    removeExisting: MutableState<Boolean>,
) {
    // A null type falls back to image/jpeg before the allowed-type check.
    val type = context.contentResolver.getType(uri) ?: "image/jpeg"
    if (type !in SEWING_ALLOWED_MIMES) {
        Toast.makeText(context, R.string.textile_image_bad_type, Toast.LENGTH_SHORT).show()
        return
    }
    val bytes = readPickedBytes(context, uri)
    when {
        bytes == null || bytes.isEmpty() -> { Toast.makeText(context, R.string.textile_image_read_failed, Toast.LENGTH_SHORT).show() }
        // 5 MiB upper limit
        bytes.size > 5_242_880 -> { Toast.makeText(context, R.string.textile_image_too_large, Toast.LENGTH_SHORT).show() }
        else -> {
            imageBytes.value = bytes
            imageMime.value = type
            // The extension is the MIME subtype, so image/png gives sewing_thread.png.
            imageName.value = "sewing_thread."+type.substringAfter("/", "jpg")
            removeExisting.value = false
        }
    }
}
