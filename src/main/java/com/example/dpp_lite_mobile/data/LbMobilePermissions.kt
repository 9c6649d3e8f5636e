package com.example.dpp_lite_mobile.data

/**
 * 작업권한 allowlist.
 *
 * - `null` = 권한 미저장 → 전체 허용.
 * - 빈 Set = 모두 비활성 → 권한 없음.
 * - non-empty Set = 그 키만 허용.
 */
@JvmInline
value class LbMobilePermissions(private val allowed: Set<String>?) {

    fun allows(key: String): Boolean =
        allowed == null || allowed.contains(key)

    /**
     * With no keys this is false even when UNRESTRICTED.
     */
    fun allowsAny(vararg keys: String): Boolean =
        keys.any { allows(it) }

    /**
     * Null means unrestricted and "" means an empty set. decode maps these back, so all three
     * states round-trip.
     */
    fun encode(): String? = allowed?.joinToString(",")

    companion object {
        val UNRESTRICTED = LbMobilePermissions(null)

        fun of(keys: List<String>?): LbMobilePermissions =
            LbMobilePermissions(keys?.toSet())

        fun decode(stored: String?): LbMobilePermissions =
            if (stored == null) UNRESTRICTED
            else LbMobilePermissions(stored.split(",").filter { it.isNotBlank() }.toSet())
    }
}
