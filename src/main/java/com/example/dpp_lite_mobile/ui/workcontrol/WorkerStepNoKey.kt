/*
 * A key function that ignores its item and always returns null.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

internal object WorkerStepNoKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
