package com.example.dpp_lite_mobile.ui.lb

/** Verilen indeksteki elemanın key'ini [key] ile döndürür. */
private class LbAssignedTaskKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
