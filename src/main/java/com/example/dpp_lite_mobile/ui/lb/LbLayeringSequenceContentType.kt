package com.example.dpp_lite_mobile.ui.lb

/**
 * 工序分批 - LazyColumn 항목의 content type 지정용 Class.
 */
class LbLayeringSequenceContentType(
    private val itemsList: List<LbSequenceDraft>
) : Function1<Int, Any?> {
    /**
     * Always returns null, so every sequence item shares one content type.
     */
    override fun invoke(index: Int): Any? {
        val it = itemsList[index]
        return null
    }
}
