// Stand-in for the hosting gateway's SoapConstants: only the constants this module reads.
package com.dalretec.util;

public final class SoapConstants {

    public static final String[] WSSC_NAMESPACE_ARRAY = {
        "http://schemas.xmlsoap.org/ws/2004/04/sc",
        "http://schemas.xmlsoap.org/ws/2005/02/sc",
        "http://docs.oasis-open.org/ws-sx/ws-secureconversation/200512",
    };

    public static final String SUPPORTED_ENCRYPTEDKEY_ALGO = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
    public static final String SUPPORTED_ENCRYPTEDKEY_ALGO_2 = "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p";

    private SoapConstants() {
    }
}
