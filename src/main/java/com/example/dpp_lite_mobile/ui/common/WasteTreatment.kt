package com.example.dpp_lite_mobile.ui.common

import androidx.annotation.StringRes
import com.example.dpp_lite_mobile.R

/**
 * End-of-life (waste treatment) method for the product passport — one of the fixed list, or a
 * free-text "Other" (entered in a second field). [stored] is the canonical value persisted for the
 * fixed entries; null for [OTHER] (stored as the typed text).
 */
enum class WasteTreatment(val stored: String?, @StringRes val labelRes: Int) {
    /**
     * These stored strings are persisted and matched exactly on load. Changing one makes saved
     * data read back as OTHER with the old text as its note.
     */
    REUSE("Reuse / Resale", R.string.waste_method_reuse),
    RECYCLING("Recycling", R.string.waste_method_recycling),
    INCINERATION_ENERGY("Incineration (energy recovery)", R.string.waste_method_incineration_energy),
    INCINERATION_NO_ENERGY("Incineration (no energy recovery)", R.string.waste_method_incineration_no_energy),
    LANDFILL("Landfill", R.string.waste_method_landfill),
    OTHER(null, R.string.waste_method_other)
}
