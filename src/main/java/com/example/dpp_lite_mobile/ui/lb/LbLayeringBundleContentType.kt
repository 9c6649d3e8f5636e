package com.example.dpp_lite_mobile.ui.lb

/**
 * バンドル分批 - LazyColumn 항목의 content type 지정용 Class.
 */
class LbLayeringBundleContentType(
    private val itemsList: List<LbBundleDraft>
) : Function1<Int, Any?> {
    /**
     * Always returns null, so all bundle items share a single content type.
     */
    override fun invoke(index: Int): Any? {
        val b = itemsList[index]
        return null
    }
}
