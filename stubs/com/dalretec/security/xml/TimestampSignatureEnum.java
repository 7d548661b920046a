// Stand-in for the hosting gateway's TimestampSignatureEnum: the choices for signing the timestamp, each with its display text.
package com.dalretec.security.xml;

public enum TimestampSignatureEnum {
    NO_SIGNATURE("Do not sign the timestamp"), SIGN("Sign the timestamp"), SIGN_IF_PRESENT("Sign the timestamp if present");

    private final String text;

    TimestampSignatureEnum(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
