package com.example.dpp_lite_mobile.ui.factorysettings

/** UI-neutral classification of a load/save failure. */
enum class FactorySettingsErrorKind {
    Network,
    Unauthorized,
    Forbidden,
    Validation,
    /**
     * Catch-all for failures that fit none of the kinds above.
     */
    Unknown
}
