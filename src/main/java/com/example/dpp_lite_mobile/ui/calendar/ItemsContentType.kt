/*
 * Turns a list index into a content type by passing that entry to the supplied function.
 */
package com.example.dpp_lite_mobile.ui.calendar

// 按索引取出条目，再交给 contentType 函数得到内容类型
class ItemsContentType(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
