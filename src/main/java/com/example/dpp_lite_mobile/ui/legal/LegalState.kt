package com.example.dpp_lite_mobile.ui.legal

data class LegalState(
    /** True while the legal texts are loading. */
    val loading: Boolean = true,
    /** True while the privacy acknowledgment is being submitted. */
    val submitting: Boolean = false,
    /** Factory's display name, if known. */
    val factoryName: String? = null,
    /** Privacy policy text; null until available. */
    val privacyPolicy: String? = null,
    /** Whether the privacy policy has been acknowledged. */
    val privacyChecked: Boolean = false,
    /** Failure to show, if any. */
    val error: LegalErrorKind? = null,
    /** True once submission has succeeded. */
    val done: Boolean = false,
) {
    /**
     * Submission needs a loaded policy, an acknowledgment, and no submission already in progress.
     * Loading and error are not checked here.
     */
    val canSubmit: Boolean get() = !submitting && privacyPolicy != null && privacyChecked
}
