/*
 * Adapts a lazy-list item slot to the calendar job card by taking the entry at the given index and
 * rendering it with the captured user id.
 */
package com.example.dpp_lite_mobile.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// 主体内容块：逐项渲染可展开卡片
class ItemsContent(
	private val items: List<Any?>,               // 强类型到 Any?，内部再按模板转型
	private val selfUserId: String               // 捕获外部参数，供子卡片使用
) {

	@Composable
	operator fun invoke(
		scope: LazyItemScope,                    // LazyListScope.items 提供的作用域
		index: Int                               // 当前索引
	) {
		// The cast throws if the entry is not a JobDisplay, and the index must lie within items.
		val display = items[index] as JobDisplay

		// 渲染可展开的作业卡片
		ExpandableJobCard(display = display, selfUserId = selfUserId)
	}
}
