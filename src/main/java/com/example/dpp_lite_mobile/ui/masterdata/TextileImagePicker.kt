/*
 * Checks an image picked by URI and, only if it passes, stores its bytes, MIME type and a derived
 * file name in the caller's Compose state. The checks run in order: allowed type, non-empty read,
 * then size. Any failure shows a short toast and leaves all four states unchanged. A successful
 * load clears the remove-existing flag.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.ui.common.readPickedBytes

internal suspend fun loadTextileImage(
    context: android.content.Context,
    uri: Uri,
    imageBytes: MutableState<ByteArray?>,
    imageMime: MutableState<String?>,
    imageName: MutableState<String?>,
    removeExisting: MutableState<Boolean>,
) {
    // When the resolver reports no type, the image is treated as JPEG.
    val mime = context.contentResolver.getType(uri) ?: "image/jpeg"
    if (mime !in TEXTILE_ALLOWED_MIMES) {
        android.widget.Toast.makeText(context, R.string.textile_image_bad_type, android.widget.Toast.LENGTH_SHORT).show()
        return
    }
    // A failed read (null) becomes an empty array, so one check handles both cases.
    val bytes = readPickedBytes(context, uri) ?: ByteArray(0)
    if (bytes.isEmpty()) {
        android.widget.Toast.makeText(context, R.string.textile_image_read_failed, android.widget.Toast.LENGTH_SHORT).show()
        return
    }
    // Images above 5 MiB are rejected
    if (bytes.size > 5_242_880L) {
        android.widget.Toast.makeText(context, R.string.textile_image_too_large, android.widget.Toast.LENGTH_SHORT).show()
        return
    }
    imageBytes.value = bytes
    imageMime.value = mime
    // For example, "image/png" gives "textile.png".
    imageName.value = "textile.${mime.substringAfter("/", "jpg")}"
    removeExisting.value = false
}
