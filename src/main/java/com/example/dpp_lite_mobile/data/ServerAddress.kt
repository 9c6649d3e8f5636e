/*
 * Turns user-typed server text into a normalized scheme, host and port, or rejects it, and renders
 * that value back as a base URL or a short display string. parse strips an optional http(s)
 * scheme, cuts any path, splits a trailing port and checks the host as a dotted IPv4 or DNS-style
 * name. IPv4 hosts are rebuilt from their numeric octets, and names are lowercased.
 */
package com.example.dpp_lite_mobile.data

data class ServerAddress(
    val scheme: String,
    val host: String,
    val port: Int?
) {
    val baseUrl: String
        get() = if (port != null) "$scheme://$host:$port/" else "$scheme://$host/"

    val display: String
        get() = buildString {
            if (scheme != DEFAULT_SCHEME || port == null && isIpv4(host)) {
                append("$scheme://")
            }
            append(host)
            if (port != null) {
                append(":$port")
            }
        }

    companion object {
        private const val DEFAULT_SCHEME = "http"

        private val IPV4 = Regex("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$")
        private val HOSTNAME = Regex("^[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*$")

        /**
         * Parses a user-supplied base URL fragment such as "192.168.0.65:8000" or
         * "https://api.example". Returns null when the input doesn't look like
         * a plain host (optionally with port) or an http(s) URL.
         */
        fun parse(input: String): ServerAddress? {
            var s = input.trim()
            if (s.isEmpty()) return null

            var scheme = DEFAULT_SCHEME
            var hasSchemeInput = false
            val schemeIdx = s.indexOf("://")
            if (schemeIdx >= 0) {
                hasSchemeInput = true
                val parsedScheme = s.substring(0, schemeIdx).lowercase()
                if (parsedScheme != "http" && parsedScheme != "https") return null
                scheme = parsedScheme
                s = s.substring(schemeIdx + 3)
            }

            // Anything after the first slash, such as a path or query, is discarded.
            val hostPort = s.substringBefore('/')
            if (hostPort.isEmpty()) return null

            var host = hostPort
            var port: Int? = null
            // The last colon splits off the port, which must be an integer in 1..65535; "host:0"
            // or "host:abc" returns null.
            val colon = hostPort.lastIndexOf(':')
            if (colon >= 0) {
                val portStr = hostPort.substring(colon + 1)
                port = portStr.toIntOrNull() ?: return null
                if (port !in 1..65535) return null
                host = hostPort.substring(0, colon)
            }

            val ipv4Match = IPV4.matchEntire(host)
            if (ipv4Match != null) {
                val octets = (1..4).map { ipv4Match.groupValues[it].toIntOrNull() ?: return null }
                if (octets.any { it !in 0..255 }) return null
                // Bare IPs need either a port or an explicit scheme.
                if (port == null && !hasSchemeInput) return null
                return ServerAddress(scheme, octets.joinToString("."), port)
            }

            // Each label must start and end alphanumeric, with hyphens only inside; "-a.com" and
            // "a..com" fail.
            if (!HOSTNAME.matches(host)) return null
            return ServerAddress(scheme, host.lowercase(), port)
        }

        fun isIpv4(host: String): Boolean = IPV4.matches(host)
    }
}
