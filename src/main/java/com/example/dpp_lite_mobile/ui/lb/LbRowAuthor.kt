/*
 * Sealed, so a when over an author must handle all three cases.
 */
package com.example.dpp_lite_mobile.ui.lb

/** 行的作者：手机（带名称）、PC，或未保存的草稿。 */
sealed interface LbRowAuthor {
    data class Mobile(val name: String) : LbRowAuthor
    data object Pc : LbRowAuthor
    data object Unsaved : LbRowAuthor
}
