package com.example.dpp_lite_mobile.ui.workerhistory

/**
 * Default key for the daily tab's job group items: no key.
 */
internal object MyDailyTabDefaultKey : Function1<Any?, Nothing?> {
    /**
     * A null key makes the list fall back to item positions.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
