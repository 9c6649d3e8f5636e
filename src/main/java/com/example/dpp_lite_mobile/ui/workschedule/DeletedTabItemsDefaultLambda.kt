package com.example.dpp_lite_mobile.ui.workschedule

/**
 * Standard-contentType der Liste im Tab „Gelöscht“: liefert immer null.
 */
object DeletedTabItemsDefaultLambda : (Any?) -> Nothing? {
    /**
     * Returning null puts every item in the deleted tab into one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
