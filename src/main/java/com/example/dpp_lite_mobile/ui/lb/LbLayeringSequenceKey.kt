/*
 * Supplies LazyColumn item keys by handing each index and the sequence draft at that index to
 * keyByIndex.
 */
package com.example.dpp_lite_mobile.ui.lb

/**
 * 工序分批 - LazyColumn 항목의 key 지정용 Class.
 */
class LbLayeringSequenceKey(
    private val itemsList: List<LbSequenceDraft>,
    private val keyByIndex: (Int, LbSequenceDraft) -> Any
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        keyByIndex(index, itemsList[index])
}
