/*
 * Writes a downloaded response into cache/shared on the IO dispatcher, then shares it.
 * FileProvider turns the file into a content URI under the packageName.fileprovider authority, and
 * a chooser starts with read permission granted on that URI.
 */
package com.example.dpp_lite_mobile.ui.common

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

/** Saves a downloaded file to the app's cache and offers it to other apps through the share sheet. */
object FileShare {

    suspend fun saveAndShare(context: Context, body: ResponseBody, fileName: String, mimeType: String) {
        val file = withContext(Dispatchers.IO) {
            val dir = File(context.cacheDir, "shared").apply { mkdirs() }
            // The body is closed after copying. A file already there with the same name is
            // overwritten, so repeated downloads of one name replace each other.
            File(dir, fileName).also { out -> body.use { b -> out.outputStream().use { b.byteStream().copyTo(it) } } }
        }
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets the chooser start from a context that isn't an activity.
        context.startActivity(Intent.createChooser(send, fileName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
