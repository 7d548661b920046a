// Stand-in for the hosting gateway's SupportedDigestMethods: the XML digest methods, by alias and identifier.
package com.dalretec.security.xml;

import java.util.Arrays;

public enum SupportedDigestMethods {
    SHA1("SHA-1", "http://www.w3.org/2000/09/xmldsig#sha1"),
    SHA224("SHA-224", "http://www.w3.org/2001/04/xmldsig-more#sha224"),
    SHA256("SHA-256", "http://www.w3.org/2001/04/xmlenc#sha256"),
    SHA384("SHA-384", "http://www.w3.org/2001/04/xmldsig-more#sha384"),
    SHA512("SHA-512", "http://www.w3.org/2001/04/xmlenc#sha512");

    private final String alias;
    private final String identifier;

    SupportedDigestMethods(String alias, String identifier) {
        this.alias = alias;
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public static String[] getDigestNames() {
        return Arrays.stream(values()).map(d -> d.alias).toArray(String[]::new);
    }

    /** The digest method with that alias; throws IllegalArgumentException for an unknown one. */
    public static SupportedDigestMethods fromAlias(String alias) {
        return Arrays.stream(values()).filter(d -> d.alias.equalsIgnoreCase(alias)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown digest method: " + alias));
    }
}
