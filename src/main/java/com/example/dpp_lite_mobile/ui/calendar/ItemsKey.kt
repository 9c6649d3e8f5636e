/*
 * Turns a list index into a key by passing that entry to the supplied key function.
 */
package com.example.dpp_lite_mobile.ui.calendar

import kotlin.jvm.functions.Function1

// 按索引取出条目，再交给 key 函数生成 key
class ItemsKey(
	private val key: Function1<Any?, Any?>,
	private val items: List<Any?>
): Function1<Int, Any?>{
	/**
	 * An index outside items throws instead of producing a key.
	 */
	override fun invoke(index: Int): Any? {
		return key.invoke(items[index])
	}
}
