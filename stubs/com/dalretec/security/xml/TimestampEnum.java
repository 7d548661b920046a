// Stand-in for the hosting gateway's TimestampEnum: the WS-Security timestamp choices, each with its display text.
package com.dalretec.security.xml;

public enum TimestampEnum {
    NO_TIMESTAMP("No timestamp"), TIMESTAMP("Add timestamp");

    private final String text;

    TimestampEnum(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
