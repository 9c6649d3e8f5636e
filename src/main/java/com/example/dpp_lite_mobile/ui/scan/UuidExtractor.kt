/*
 * Turns raw QR text into a lowercase dashed UUID, or failing that a short opaque id, or null. It
 * strips whitespace, quotes and angle brackets, cuts off any query or fragment, and checks path
 * segments.
 */
package com.example.dpp_lite_mobile.ui.scan

private val DASHED = Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")

private val PLAIN = Regex("[0-9a-f]{32}")

private val OPAQUE_ID = Regex("[A-Za-z0-9_-]{1,128}")

/** 從 QR 原文抽出 QR UUID；無法解析回 null。 */
internal fun extractUuidFromQr(text: String): String? {
    // For example, "<a/b>" becomes a/b.
    val cleaned = text.trim().trim(*charArrayOf('"', '\'', '<', '>')).trim()
    if (cleaned.isEmpty()) return null

    val withoutQuery = cleaned.substringBefore('?').substringBefore('#')
    val segments = withoutQuery
        .split('/')
        .filter { it.isNotBlank() }
    if (segments.isEmpty()) return null

    // 自尾→頭掃各段，第一個能 canonical 化的 UUID 即為答案。
    for (segment in segments.asReversed()) {
        canonicalUuidOrNull(segment)?.let { return it }
    }

    // Fallback：找不到可辨識 UUID 時，取最後一個 `product` 之後的一段（沒有則取最後一段）當不透明 ID。
    val productIndex = segments.indexOfLast { it.equals("product", ignoreCase = true) }
    // The range check requires a segment after the last product. With segments [x, product], the
    // index is the final one, so the candidate falls back to the last segment, which is product
    // itself.
    val candidate = if (productIndex in 0..(segments.size - 2)) segments[productIndex + 1] else segments.last()
    // The candidate must be 1 to 128 letters, digits, underscores or hyphens, or the result is
    // null.
    return candidate.takeIf { it.matches(OPAQUE_ID) }
}

private fun canonicalUuidOrNull(segment: String): String? {
    // Lowercasing first lets uppercase hex match the lowercase-only patterns. A plain 32-digit
    // form is split 8-4-4-4-12 into the dashed layout.
    val lower = segment.lowercase()
    return when {
        lower.matches(DASHED) -> lower
        lower.matches(PLAIN) ->
            "${lower.substring(0, 8)}-${lower.substring(8, 12)}-${lower.substring(12, 16)}-${lower.substring(16, 20)}-${lower.substring(20)}"
        else -> null
    }
}
