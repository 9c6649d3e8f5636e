package com.example.dpp_lite_mobile.ui.common

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.ApiClient

/**
 * Reusable circular avatar:
 *
 * - If [fileId] is present: the image is taken from [AvatarImageCache] or fetched from the
 *   backend and decoded into a Bitmap.
 * - Without an image (no [fileId] or a failed fetch): render a circle; if [initials] is present
 *   and not blank, show it as text, otherwise show the [icon].
 *
 * @param size avatar diameter.
 * @param icon fallback icon (defaults to Person).
 * @param initials optional text shown inside the circle when there is no image.
 * @param backgroundColor optional background color for the initials circle; when null the
 *   theme's surfaceVariant is used.
 * @param contentColor optional color for the initials text; when null the theme's
 *   onSurfaceVariant is used.
 */
@Composable
fun Avatar(
    fileId: String?,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    icon: ImageVector = Icons.Filled.Person,
    initials: String? = null,
    backgroundColor: Color? = null,
    contentColor: Color? = null,
) {
    val context = LocalContext.current
    val isLb = LbSessionStore.get(context) != null

    // Instant cache hit (no IO).
    val cached = fileId?.let { AvatarImageCache.get(it) }
    // Keyed on fileId only, so a new id restarts the fetch with that id's cached image as the
    // starting value. The isLb captured at start is not a key, so a session change alone does not
    // refetch.
    val bitmap: ImageBitmap? by produceState(cached, fileId) {
        // A non-null value here means the cache already had the image, so no request is made.
        value = cached
        if (fileId == null || value != null) return@produceState
        // Any network or decode failure becomes null and the circle fallback is shown. Only
        // successful decodes are cached, so a failure is retried the next time this producer
        // starts.
        value = runCatching {
            // LB sessions use the LB file endpoint.
            val body = if (isLb) ApiClient.mobileApi.lbGetFile(fileId) else ApiClient.mobileApi.getFile(fileId)
            val bytes = body.bytes()
            // decodeByteArray returns null for bytes that are not a decodable image, which also
            // leaves the cache untouched.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
                ?.also { AvatarImageCache.put(fileId, it) }
        }.getOrNull()
    }

    val shape = CircleShape
    // Local copy so the delegated state can be smart-cast to non-null.
    val bmp = bitmap
    if (bmp != null) {
        Image(
            bitmap = bmp,
            contentDescription = null,
            modifier = modifier
                .size(size)
                .clip(shape),
            contentScale = ContentScale.Crop
        )
    } else {
        // Initials circle when no photo is available.
        val letters = initials?.takeIf { it.isNotBlank() }

        if (letters != null) {
            Box(
                modifier = modifier
                    .size(size)
                    .clip(shape)
                    .background(backgroundColor ?: MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // The text is 36% of the diameter: 14.4 at the default 40.dp. Dp.toSp divides out
                // the font scale, so the text keeps that ratio to the circle when the user's font
                // size is enlarged.
                Text(
                    text = letters,
                    color = contentColor ?: MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = with(LocalDensity.current) { (size * 0.36f).toSp() },
                    fontWeight = FontWeight.SemiBold
                )
            }
        } else {
            // Generic icon fallback.
            Box(
                modifier = modifier
                    .size(size)
                    .clip(shape)
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // The icon is 60% of the diameter: 24.dp at the default 40.dp.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(size * 0.6f),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
