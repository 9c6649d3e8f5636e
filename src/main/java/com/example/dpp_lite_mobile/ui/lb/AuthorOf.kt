package com.example.dpp_lite_mobile.ui.lb

const val DISPOSAL_MAX_LENGTH = 500

/** Resolves who authored a row: unsaved, PC (admin) or a named mobile user. */
internal fun authorOf(isAdmin: Boolean, fullName: String?, isSaved: Boolean): LbRowAuthor =
    when {
        // An unsaved row is always Unsaved, even for an admin.
        !isSaved -> LbRowAuthor.Unsaved
        isAdmin -> LbRowAuthor.Pc
        // A saved non-admin row with a blank or missing name also falls back to Unsaved.
        !fullName.isNullOrBlank() -> LbRowAuthor.Mobile(fullName)
        else -> LbRowAuthor.Unsaved
    }
