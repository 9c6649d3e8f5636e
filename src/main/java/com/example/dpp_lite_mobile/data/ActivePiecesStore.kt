package com.example.dpp_lite_mobile.data

import android.content.Context
import androidx.core.content.edit
import com.example.dpp_lite_mobile.network.FgbWorkJobPieceDto
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Persists the locally-known set of pieces this worker is currently `inProgress`,
 * as a JSON blob in SharedPreferences.
 */
object ActivePiecesStore {
    private const val PREFS = "active_pieces_prefs"
    private const val KEY_PIECES = "pieces_json"

    /**
     * Unknown keys are ignored so a stored blob with extra fields still decodes instead of falling
     * back to empty.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val listSerializer = ListSerializer(FgbWorkJobPieceDto.serializer())

    fun get(context: Context): List<FgbWorkJobPieceDto> {
        val raw = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PIECES, null) ?: return emptyList()
        return try {
            json.decodeFromString(listSerializer, raw)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Folds a server response into the store:
     * - Given [piece]: drop any prior entry with the same id, then (re)add it only
     *   when it is inProgress **and** owned by [selfUserCode].
     * - No [piece]: drop the entry whose id is [removedPieceId], if one is given.
     *
     * Returns the reconciled list and persists it.
     */
    fun sync(
        context: Context,
        piece: FgbWorkJobPieceDto?,
        removedPieceId: String?,
        selfUserCode: String,
    ): List<FgbWorkJobPieceDto> {
        val current = get(context).toMutableList()
        // With neither a piece nor a removedPieceId, the list is left as is but still rewritten.
        if (piece == null) {
            if (removedPieceId != null) {
                current.removeAll { it.id == removedPieceId }
            }
        } else {
            // Removing by id first keeps each id at most once. It also drops a piece that is no
            // longer inProgress or now has another worker.
            current.removeAll { it.id == piece.id }
            if (piece.state == "inProgress" && piece.workerId == selfUserCode) {
                current.add(piece)
            }
        }
        // Saved on every call, even when nothing changed.
        save(context, current)
        return current
    }

    fun clear(context: Context) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit { clear() }
    }

    private fun save(context: Context, pieces: List<FgbWorkJobPieceDto>) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit { putString(KEY_PIECES, json.encodeToString(listSerializer, pieces)) }
    }
}
