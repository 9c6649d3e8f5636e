/*
 * Holds an owner and observer pair for a DisposableEffect result; disposing detaches that observer
 * from the owner's lifecycle and does nothing else.
 */
package com.example.dpp_lite_mobile

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ObserverDisposableB(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
