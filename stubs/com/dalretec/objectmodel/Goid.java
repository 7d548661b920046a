// Stand-in for the hosting gateway's com.dalretec.objectmodel.Goid: a 128-bit entity id written as 32 hex digits.
package com.dalretec.objectmodel;

import java.util.HexFormat;
import java.util.Objects;

public final class Goid {

    private final String hex;

    public Goid(String hex) {
        final byte[] bytes = HexFormat.of().parseHex(hex);
        if (bytes.length != 16) {
            throw new IllegalArgumentException("A goid has 32 hex digits: " + hex);
        }
        this.hex = HexFormat.of().formatHex(bytes);
    }

    public String toHexString() {
        return hex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Goid && ((Goid) other).hex.equals(hex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hex);
    }

    @Override
    public String toString() {
        return hex;
    }
}
