/*
 * Supplies LazyColumn item keys by handing each index and the bundle draft at that index to
 * keyByIndex.
 */
package com.example.dpp_lite_mobile.ui.lb

/**
 * バンドル分批 - LazyColumn 항목의 key 지정용 Class.
 */
class LbLayeringBundleKey(
    private val itemsList: List<LbBundleDraft>,
    private val keyByIndex: (Int, LbBundleDraft) -> Any
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        keyByIndex(index, itemsList[index])
}
