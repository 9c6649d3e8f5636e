package com.example.dpp_lite_mobile.ui.lb

/** Verilen indeksteki elemanın content type'ını [contentType] ile döndürür. */
private class LbAssignedTaskContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An out-of-range index throws at the list lookup before contentType runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
