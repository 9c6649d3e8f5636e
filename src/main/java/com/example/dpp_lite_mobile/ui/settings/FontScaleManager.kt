/*
 * Holds the app-wide font scale level in Compose state, so composables reading level or scale
 * recompose when it changes. init loads the saved level, and setLevel clamps the level, updates
 * the state and saves it. Until init runs, the default level 1 (factor 1.0) applies.
 */
package com.example.dpp_lite_mobile.ui.settings

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.core.content.edit
import kotlin.ranges.coerceIn

/**
 * アプリ全体の文字サイズ係数を保持する単一データソース。
 *
 * 値は [setLevel] で SharedPreferences に保存される。
 */
object FontScaleManager {

    private const val PREFS = "font_scale_prefs"
    private const val KEY_LEVEL = "level"

    /** 4段階の文字サイズ係数。 */
    val scales: List<Float> = listOf(0.85f, 1.0f, 1.15f, 1.3f)
    const val defaultLevel: Int = 1
    val maxLevel: Int = scales.lastIndex

    private val levelState = mutableIntStateOf(defaultLevel)

    val level: Int
        get() = levelState.intValue

    val scale: Float
        get() = scales[levelState.intValue.coerceIn(0, maxLevel)]

    /**
     * SharedPreferences に保存されたレベルを読み込む。
     */
    fun init(context: Context) {
        levelState.intValue = read(context)
    }

    fun setLevel(context: Context, level: Int) {
        val clamped = level.coerceIn(0, maxLevel)
        levelState.intValue = clamped
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit { putInt(KEY_LEVEL, clamped) }
    }

    private fun read(context: Context): Int =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_LEVEL, defaultLevel)
            .coerceIn(0, maxLevel)
}
