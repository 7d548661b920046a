// Stand-in for the hosting gateway's SecurityTokenType: the WS-Security / WS-Trust token types, numbered from 0.
package com.dalretec.security.token;

public final class SecurityTokenType {

    private static final String WSS_10 = "http://docs.oasis-open.org/wss/2004/01/";
    private static final String WSS_11 = "http://docs.oasis-open.org/wss/oasis-wss-";

    private static final SecurityTokenType[] VALUES = {
        new SecurityTokenType(0, "Username Token", WSS_10 + "oasis-200401-wss-username-token-profile-1.0#UsernameToken", "Username"),
        new SecurityTokenType(1, "X.509 Certificate", WSS_10 + "oasis-200401-wss-x509-token-profile-1.0#X509v3", "X.509"),
        new SecurityTokenType(2, "SAML 1.1 Assertion", WSS_11 + "saml-token-profile-1.1#SAMLV1.1", "SAML"),
        new SecurityTokenType(3, "SAML 2.0 Assertion", WSS_11 + "saml-token-profile-1.1#SAMLV2.0", "SAML"),
        new SecurityTokenType(4, "Kerberos Ticket", WSS_11 + "kerberos-token-profile-1.1#GSS_Kerberosv5_AP_REQ", "Kerberos"),
        new SecurityTokenType(5, "Security Context Token", "http://docs.oasis-open.org/ws-sx/ws-secureconversation/200512/sct", "Secure Conversation"),
    };

    private final int num;
    private final String name;
    private final String wstTokenTypeUri;
    private final String category;

    private SecurityTokenType(int num, String name, String wstTokenTypeUri, String category) {
        this.num = num;
        this.name = name;
        this.wstTokenTypeUri = wstTokenTypeUri;
        this.category = category;
    }

    /** The type with that number, or null past the last. */
    public static SecurityTokenType getByNum(int num) {
        return num >= 0 && num < VALUES.length ? VALUES[num] : null;
    }

    public String getName() {
        return name;
    }

    public String getWstTokenTypeUri() {
        return wstTokenTypeUri;
    }

    public String getCategory() {
        return category;
    }
}
