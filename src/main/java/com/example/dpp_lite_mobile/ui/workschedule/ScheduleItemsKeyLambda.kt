package com.example.dpp_lite_mobile.ui.workschedule

/**
 * Liefert den Key des Listeneintrags am gegebenen Index.
 */
class ScheduleItemsKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The keys produced must be unique among items. The index must lie within the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
