package com.example.dpp_lite_mobile.ui.qcfailed

/** Item lambda for LazyColumn slots that yields null for every item. */
object DefaultItemKey : (Any?) -> Void? {
    /**
     * Returning null for every item gives no item its own key.
     */
    override fun invoke(it: Any?): Void? = null
}
