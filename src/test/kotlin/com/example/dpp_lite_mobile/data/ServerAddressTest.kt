/*
 * Checks ServerAddress.parse on typed-in text. It returns a scheme, a lowercased host and an
 * optional port, or null when any part is invalid. The cases cover trimming, case-folding of the
 * scheme, dropping of a path, the port range, hostname characters, and a bare IPv4 address that
 * needs a port or a scheme.
 */
package com.example.dpp_lite_mobile.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ServerAddressTest {

    @Test
    fun schemeIsHttpOrHttpsOnly() {
        assertEquals(ServerAddress("https", "api.factory.test", null), ServerAddress.parse(" HTTPS://api.factory.test/x "))
        assertNull(ServerAddress.parse("ftp://api.factory.test"))
    }

    @Test
    fun portMustBeANumberIn1To65535() {
        assertEquals(ServerAddress("http", "factory.local", 65535), ServerAddress.parse("factory.local:65535"))
        assertNull(ServerAddress.parse("factory.local:0"))
        assertNull(ServerAddress.parse("factory.local:65536"))
        assertNull(ServerAddress.parse("factory.local:web"))
    }

    @Test
    fun bareIpv4NeedsAPortOrAScheme() {
        assertNull(ServerAddress.parse("10.1.2.3"))
        assertEquals(ServerAddress("http", "10.1.2.3", 8000), ServerAddress.parse("10.1.2.3:8000"))
        assertEquals(ServerAddress("http", "10.1.2.3", null), ServerAddress.parse("http://10.1.2.3"))
        assertNull(ServerAddress.parse("10.1.2.300:8000"))
    }

    @Test
    fun hostnamesAreCheckedAndLowercased() {
        assertEquals(ServerAddress("http", "factory-1.example", null), ServerAddress.parse("Factory-1.Example"))
        assertNull(ServerAddress.parse("-bad.example"))
        assertNull(ServerAddress.parse("under_score.example"))
        assertNull(ServerAddress.parse("   "))
    }
}
