// Stand-in for the hosting gateway's WsSecurityVersion: the WS-Security versions, each with its display text.
package com.dalretec.security.xml;

public enum WsSecurityVersion {
    WSS10("WS-Security 1.0"), WSS11("WS-Security 1.1");

    private final String text;

    WsSecurityVersion(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
