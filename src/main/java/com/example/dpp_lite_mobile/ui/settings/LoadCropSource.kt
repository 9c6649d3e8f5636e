package com.example.dpp_lite_mobile.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.dpp_lite_mobile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decodifica la imagen elegida fuera del hilo principal y la deja lista para recortar. */
internal suspend fun loadCropSource(
    context: Context,
    uri: Uri,
    cropSource: MutableState<Bitmap?>,
) {
    // Decoding runs on the IO dispatcher; the toast and the state write happen back on the
    // caller's context.
    val bmp = withContext(Dispatchers.IO) { decodeUpright(context, uri) }
    // A null bitmap means decoding failed, and any earlier crop source is left unchanged.
    if (bmp == null) {
        Toast.makeText(context, R.string.account_settings_image_failed, Toast.LENGTH_SHORT).show()
    } else {
        cropSource.value = bmp
    }
}
