/*
 * Lets the signed-in user change their profile photo and password, sending each call to the
 * line-board endpoints when LbSessionStore holds a user and to the regular endpoints otherwise. A
 * picked photo is checked for type and size, loaded into cropSource, cropped square in CropDialog,
 * scaled to 512 by 512 and uploaded as JPEG. The returned image id then goes to both the screen
 * state and the stored session. photoBusy is the state that ties these steps together: it blocks a
 * second photo action until the current upload or removal finishes. PasswordSection checks the new
 * password locally before handing the change to submitPasswordChange.
 */
package com.example.dpp_lite_mobile.ui.settings

import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.data.UserSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.ui.common.Avatar
import com.example.dpp_lite_mobile.ui.common.readPickedBytes
import com.example.dpp_lite_mobile.ui.theme.appButtonShape
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

/** Picked photos the server takes, and its size limit (5 MiB). */
private val PROFILE_IMAGE_MIMES = setOf("image/jpeg", "image/png", "image/webp")
/**
 * 5_242_880 is 5 × 1_048_576 bytes. A file of exactly that size is still accepted, because the
 * check below uses a strict greater-than.
 */
private const val PROFILE_IMAGE_MAX_BYTES = 5_242_880
/** Same minimum as the first password set-up. */
private const val MIN_PASSWORD_LENGTH = 8
/** Side of the square photo that is uploaded. */
private const val PROFILE_IMAGE_SIDE = 512

/**
 * Account settings of the signed-in user (worker-side or line-board): profile photo (pick, crop,
 * upload, remove) and password change.
 */
@Composable
fun AccountSettingsScreen(onBack: () -> Unit) {
    // The context is used for the session stores, the content resolver and the toasts.
    val context = LocalContext.current
    // Launched on Main: each call's result ends in a toast and state that belong on the main thread.
    val scope = rememberCoroutineScope()
    // Both stores are read once when the screen enters composition. If a line-board user is found,
    // that session wins, and every photo call and save below takes the lb path.
    val lbUser = remember { LbSessionStore.get(context) }
    val user = remember { UserSessionStore.get(context) }
    val isLb = lbUser != null
    // Falls back to true when no session is found or the flag is missing, so the current-password
    // field is shown.
    val passwordSet = (if (isLb) lbUser?.passwordSet else user?.passwordSet) ?: true
    // A local copy lets the avatar change as soon as an upload or removal succeeds, without
    // reading the store again.
    var profileImageId by remember { mutableStateOf(if (isLb) lbUser?.profileImageId else user?.profileImageId) }
    // A non-null bitmap here opens CropDialog. Both Cancel and Use set it back to null, which
    // closes the dialog.
    val cropSource = remember { mutableStateOf<Bitmap?>(null) }
    // Set to true before each photo call is launched and back to false after it succeeds or fails.
    // While true, it disables both photo buttons.
    val photoBusy = remember { mutableStateOf(false) }

    // Re-reads the current session and saves a copy with only the image id changed, so no other
    // field is overwritten with an older value. If the store has no session, only the screen state
    // changes.
    fun storeProfileImage(id: String?) {
        profileImageId = id
        if (isLb) LbSessionStore.get(context)?.let { LbSessionStore.save(context, it.copy(profileImageId = id)) }
        else UserSessionStore.get(context)?.let { UserSessionStore.save(context, it.copy(profileImageId = id)) }
    }

    // Takes a string resource id, not text.
    fun toast(res: Int) = Toast.makeText(context, res, Toast.LENGTH_SHORT).show()

    // GetContent gives null when the user backs out of the picker, and nothing happens then.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri == null) return@rememberLauncherForActivityResult
        // When the resolver reports no type, the file is judged as JPEG.
        val type = context.contentResolver.getType(uri) ?: "image/jpeg"
        // The bytes are read here only to measure their length. If nothing could be read, the size
        // counts as 0.
        val size = readPickedBytes(context, uri)?.size ?: 0
        // Type is checked before size. For example, a 6 MB GIF gets the bad-type toast, while a 6
        // MB PNG gets the too-large toast.
        when {
            type !in PROFILE_IMAGE_MIMES -> toast(R.string.account_settings_image_bad_type)
            size > PROFILE_IMAGE_MAX_BYTES -> toast(R.string.account_settings_image_too_large)
            else -> scope.launch(Dispatchers.Main) { loadCropSource(context, uri, cropSource) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.account_settings_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(stringResource(R.string.account_settings_profile_section), style = MaterialTheme.typography.titleMedium)
            Row(Modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Avatar(profileImageId, size = 72.dp)
                Column(Modifier.padding(start = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The picker only filters to images in general. The narrower JPEG, PNG and
                    // WebP rule is applied once the result comes back.
                    Button(onClick = { picker.launch("image/*") }, enabled = !photoBusy.value, shape = appButtonShape) {
                        Text(stringResource(R.string.account_settings_change_photo))
                    }
                    // Remove is offered only while an image id is set. It disappears once
                    // storeProfileImage(null) runs.
                    if (profileImageId != null) {
                        OutlinedButton(
                            onClick = {
                                photoBusy.value = true
                                scope.launch(Dispatchers.Main) {
                                    // runCatching catches any failure, including a network error.
                                    // The stored id is cleared only on success.
                                    runCatching {
                                        if (isLb) ApiClient.mobileApi.lbDeleteProfileImage() else ApiClient.mobileApi.deleteProfileImage()
                                    }.onSuccess { storeProfileImage(null) }.onFailure { toast(R.string.account_settings_image_failed) }
                                    photoBusy.value = false
                                }
                            },
                            enabled = !photoBusy.value,
                            shape = appButtonShape,
                        ) { Text(stringResource(R.string.account_settings_remove_photo)) }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
            // Sits in the same scrolling column, below the photo section.
            PasswordSection(passwordSet, isLb)
        }
    }

    // Drawn outside the Scaffold. It shows whenever cropSource holds a bitmap, on top of the
    // screen.
    cropSource.value?.let { source ->
        CropDialog(
            source = source,
            onCancel = { cropSource.value = null },
            onUse = { square ->
                cropSource.value = null
                photoBusy.value = true
                scope.launch(Dispatchers.Main) {
                    // The square crop is scaled to 512 by 512 with filtering and encoded as JPEG
                    // at quality 90. For example, a 3000-pixel crop is uploaded as 512 pixels.
                    val bytes = ByteArrayOutputStream().also {
                        Bitmap.createScaledBitmap(square, PROFILE_IMAGE_SIDE, PROFILE_IMAGE_SIDE, true)
                            .compress(Bitmap.CompressFormat.JPEG, 90, it)
                    }.toByteArray()
                    // The form field is named "file" and the file "profile.jpg", with an
                    // image/jpeg body, whatever format was picked.
                    val part = MultipartBody.Part.createFormData("file", "profile.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
                    runCatching {
                        if (isLb) ApiClient.mobileApi.lbUploadProfileImage(part) else ApiClient.mobileApi.uploadProfileImage(part)
                    }.onSuccess {
                        // The id returned by the server replaces the old one, so Avatar shows the
                        // new photo.
                        storeProfileImage(it.profileImageId)
                        toast(R.string.account_settings_image_updated)
                    }.onFailure { e ->
                        val code = (e as? HttpException)?.let { ApiClient.errorCodeOf(it) }
                        toast(
                            when (code) {
                                "invalid_mime" -> R.string.account_settings_image_bad_type
                                "file_too_large" -> R.string.account_settings_image_too_large
                                else -> R.string.account_settings_image_failed
                            }
                        )
                    }
                    // Runs after either outcome, so the photo buttons come back even when the
                    // upload fails.
                    photoBusy.value = false
                }
            },
        )
    }
}

/**
 * Password form. Its fields keep their text across recompositions, and the save button is disabled
 * while a change is in flight.
 */
@Composable
private fun PasswordSection(passwordSet: Boolean, isLb: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val currentPw = remember { mutableStateOf("") }
    val newPw = remember { mutableStateOf("") }
    val confirmPw = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    // All messages are resolved here during composition, because stringResource is composable and
    // cannot be called inside the click handler or the coroutine.
    val updated = stringResource(R.string.account_settings_password_updated)
    val wrongCurrent = stringResource(R.string.account_settings_password_wrong_current)
    val genericError = stringResource(R.string.login_error_unknown)
    val tooShort = stringResource(R.string.account_settings_password_too_short)
    val mismatch = stringResource(R.string.account_settings_password_mismatch)

    Text(stringResource(R.string.account_settings_password_section), style = MaterialTheme.typography.titleMedium)
    // The current password is asked for only when the account already has one.
    if (passwordSet) PasswordField(currentPw, R.string.account_settings_current_password)
    PasswordField(newPw, R.string.account_settings_new_password)
    PasswordField(confirmPw, R.string.account_settings_confirm_password)
    error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
    // Save stays disabled while busy, while the new password is empty, and, when a password
    // exists, while the current one is empty.
    Button(
        onClick = {
            error.value = when {
                // Length is checked before the match. For example, "abc" confirmed as "abc" fails
                // as too short, while "abcdefgh" confirmed as "abcdefgi" fails as a mismatch.
                newPw.value.length < MIN_PASSWORD_LENGTH -> tooShort
                newPw.value != confirmPw.value -> mismatch
                else -> null
            }
            if (error.value == null) {
                busy.value = true
                scope.launch(Dispatchers.Main) {
                    // Gets the state holders themselves, not their values, along with the resolved
                    // messages.
                    submitPasswordChange(
                        passwordSet, isLb, context, updated, wrongCurrent, genericError,
                        currentPw, newPw, confirmPw, error, busy,
                    )
                }
            }
        },
        enabled = !busy.value && newPw.value.isNotEmpty() && (!passwordSet || currentPw.value.isNotEmpty()),
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        shape = appButtonShape,
    ) { Text(stringResource(R.string.account_settings_save_password)) }
}

/**
 * Masked single-line input bound directly to the given state.
 */
@Composable
private fun PasswordField(state: MutableState<String>, label: Int) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(stringResource(label)) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
    )
}

/** Square crop of [source]: the largest square, dragged along the photo's longer side. */
@Composable
private fun CropDialog(source: Bitmap, onUse: (Bitmap) -> Unit, onCancel: () -> Unit) {
    // For a 4000 × 3000 photo, side is 3000 and slack is 1000. The crop window therefore slides
    // from 0 to 1000 along the width.
    val side = minOf(source.width, source.height)
    val slack = maxOf(source.width, source.height) - side
    // Starts centred, at 500 in that example. Keying on source resets the offset when a new photo
    // arrives. A square photo has a slack of 0, so it cannot move.
    var offset by remember(source) { mutableFloatStateOf(slack / 2f) }
    fun crop(): Bitmap =
        if (source.width >= source.height) Bitmap.createBitmap(source, offset.toInt(), 0, side, side)
        else Bitmap.createBitmap(source, 0, offset.toInt(), side, side)
    // Re-cropped only when the whole-pixel offset changes, not on every fractional drag step.
    val preview = remember(source, offset.toInt()) { crop().asImageBitmap() }
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(stringResource(R.string.crop_title)) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.crop_hint), style = MaterialTheme.typography.bodySmall)
                Image(
                    bitmap = preview,
                    contentDescription = null,
                    modifier = Modifier.padding(top = 12.dp).size(240.dp).pointerInput(source) {
                        // size.width is the image's pixel width, so drag pixels are scaled into
                        // source pixels. For example, at 720 px wide with side 3000, a 72 px drag
                        // moves the offset 300. From 500, that gives 200, and the result is always
                        // clamped to 0..slack.
                        detectDragGestures { _, drag ->
                            val move = if (source.width >= source.height) drag.x else drag.y
                            // Dragging the photo moves the crop window the other way.
                            offset = (offset - move * side / size.width).coerceIn(0f, slack.toFloat())
                        }
                    },
                )
            }
        },
        confirmButton = { TextButton(onClick = { onUse(crop()) }) { Text(stringResource(R.string.crop_use)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.crop_cancel)) } },
    )
}
