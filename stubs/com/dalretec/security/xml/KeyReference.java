// Stand-in for the hosting gateway's KeyReference: the WS-Security ways of referring to a key.
package com.dalretec.security.xml;

import java.util.List;

public final class KeyReference {

    public static final KeyReference BST = new KeyReference("BinarySecurityToken");
    public static final KeyReference SKI = new KeyReference("SubjectKeyIdentifier");
    public static final KeyReference ISSUER_SERIAL = new KeyReference("IssuerSerial");
    public static final KeyReference THUMBPRINT_SHA1 = new KeyReference("ThumbprintSHA1");
    public static final KeyReference KEY_NAME = new KeyReference("KeyName");

    private final String name;

    private KeyReference(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static List<KeyReference> getAllTypes() {
        return List.of(BST, SKI, ISSUER_SERIAL, THUMBPRINT_SHA1, KEY_NAME);
    }
}
