/*
 * Turns a per-item key function into a key lookup by list index.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

private class WorkerStepItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
