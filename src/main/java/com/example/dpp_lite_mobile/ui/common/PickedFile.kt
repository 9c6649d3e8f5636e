package com.example.dpp_lite_mobile.ui.common

import android.content.Context
import android.net.Uri

/** The bytes of a picked file, or null when the provider gives no stream or opening or reading it fails. */
internal fun readPickedBytes(context: Context, uri: Uri): ByteArray? = try {
    context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
} catch (e: java.io.IOException) {
    null
} catch (e: SecurityException) {
    null
}
