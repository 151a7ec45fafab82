/*
 * Parses an address once, in the constructor, with one anchored pattern into public fields. A
 * missing scheme becomes http and a missing path becomes an empty string, while userInfo stays
 * null when absent.
 */
package com.pelmelio.android.internal.virtuebible;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a web address into scheme, user info, host, port and path. The path keeps any
 * "?query" and "#fragment"; callers split those off themselves.
 */
public class UrlParts {

    // scheme://userinfo@host:port/path?query#fragment, every part but the host optional
    private static final Pattern ADDRESS = Pattern.compile(
            "^(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:([^@/?#]*)@)?(\\[[^\\]]*\\]|[^:/?#]+)(?::(\\d+))?([/?#].*)?$",
            Pattern.DOTALL);

    public String scheme;
    public String userInfo;
    public String host;
    /** -1 when the address gives no port. */
    public int port;
    public String path;

    /**
     * @throws IllegalArgumentException when the address cannot be parsed
     */
    public UrlParts(String address) {
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches())
            throw new IllegalArgumentException("Bad address: " + address);

        scheme = m.group(1) != null ? m.group(1) : "http";
        userInfo = m.group(2);
        // Bracketed hosts keep their brackets: "[::1]:8080" gives host "[::1]" and port 8080, and
        // "u@h:81/p?q" gives userInfo "u", host "h", port 81 and path "/p?q".
        host = m.group(3);
        // The pattern allows only digits here, but too many digits throw NumberFormatException,
        // which is itself an IllegalArgumentException.
        port = m.group(4) != null ? Integer.parseInt(m.group(4)) : -1;
        path = m.group(5) != null ? m.group(5) : "";
    }
}
