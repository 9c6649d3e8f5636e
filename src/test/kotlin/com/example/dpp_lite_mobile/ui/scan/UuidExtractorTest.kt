/*
 * Checks extractUuidFromQr on each label form it accepts and on inputs that must give null.
 */
package com.example.dpp_lite_mobile.ui.scan

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The forms a label's QR takes, and what gives no id ("invalid QR"). */
class UuidExtractorTest {
    private val uuid = "3f2b8c1e-9d4a-4b7e-8f10-2c6d5e7a9b01"

    @Test
    fun qrFormsGiveTheirId() {
        assertEquals(uuid, extractUuidFromQr(uuid))
        // Surrounding spaces and quotes are dropped, and an upper-case id comes back in lower
        // case.
        assertEquals(uuid, extractUuidFromQr("  \"${uuid.uppercase()}\" "))
        // Thirty-two hex digits without dashes come back in the dashed 8-4-4-4-12 form.
        assertEquals(uuid, extractUuidFromQr(uuid.replace("-", "")))
        // In a URL, the query and fragment are ignored and the path segment holding the id is
        // taken.
        assertEquals(uuid, extractUuidFromQr("https://dpp.example/product/$uuid?src=label#top"))
        assertEquals(uuid, extractUuidFromQr("https://dpp.example/p/$uuid/"))
        // A label id that is not a UUID is also accepted, from a URL path or on its own.
        assertEquals("LBL-00042", extractUuidFromQr("https://dpp.example/product/LBL-00042/details"))
        assertEquals("LBL-00042", extractUuidFromQr("LBL-00042"))
    }

    @Test
    fun qrWithoutAnIdGivesNone() {
        assertNull(extractUuidFromQr("   "))
        assertNull(extractUuidFromQr("hello world"))
        // A URL whose path is empty gives null.
        assertNull(extractUuidFromQr("https://dpp.example/"))
        // A non-label payload such as a Wi-Fi config gives null.
        assertNull(extractUuidFromQr("WIFI:S:factory;T:WPA;P:secret;;"))
    }
}
