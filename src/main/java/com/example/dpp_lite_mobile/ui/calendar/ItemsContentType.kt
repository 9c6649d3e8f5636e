package com.example.dpp_lite_mobile.ui.calendar

import kotlin.jvm.functions.Function1

// 按索引取出条目，再交给 contentType 函数得到内容类型
class ItemsContentType(
	private val contentType: Function1<Any?, Any?>,
	private val items: List<Any?>
) : Function1<Int, Any?> {
	/**
	 * Maps an index to the content type of the item there. An out-of-range index throws.
	 */
	override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
