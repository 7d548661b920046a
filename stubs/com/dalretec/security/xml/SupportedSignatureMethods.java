// Stand-in for the hosting gateway's SupportedSignatureMethods: XML signature methods with key and digest algorithm.
package com.dalretec.security.xml;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SupportedSignatureMethods {
    RSA_SHA1("RSA", "SHA-1", "RSA with SHA-1", "http://www.w3.org/2000/09/xmldsig#rsa-sha1"),
    RSA_SHA224("RSA", "SHA-224", "RSA with SHA-224", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha224"),
    RSA_SHA256("RSA", "SHA-256", "RSA with SHA-256", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"),
    RSA_SHA384("RSA", "SHA-384", "RSA with SHA-384", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384"),
    RSA_SHA512("RSA", "SHA-512", "RSA with SHA-512", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512"),
    DSA_SHA1("DSA", "SHA-1", "DSA with SHA-1", "http://www.w3.org/2000/09/xmldsig#dsa-sha1"),
    DSA_SHA256("DSA", "SHA-256", "DSA with SHA-256", "http://www.w3.org/2009/xmldsig11#dsa-sha256"),
    ECDSA_SHA1("EC", "SHA-1", "ECDSA with SHA-1", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1"),
    ECDSA_SHA224("EC", "SHA-224", "ECDSA with SHA-224", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224"),
    ECDSA_SHA256("EC", "SHA-256", "ECDSA with SHA-256", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256"),
    ECDSA_SHA384("EC", "SHA-384", "ECDSA with SHA-384", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384"),
    ECDSA_SHA512("EC", "SHA-512", "ECDSA with SHA-512", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512"),
    HMAC_SHA1("HmacSHA1", "SHA-1", "HMAC with SHA-1", "http://www.w3.org/2000/09/xmldsig#hmac-sha1"),
    HMAC_SHA224("HmacSHA224", "SHA-224", "HMAC with SHA-224", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha224"),
    HMAC_SHA256("HmacSHA256", "SHA-256", "HMAC with SHA-256", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha256"),
    HMAC_SHA384("HmacSHA384", "SHA-384", "HMAC with SHA-384", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha384"),
    HMAC_SHA512("HmacSHA512", "SHA-512", "HMAC with SHA-512", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha512");

    private final String keyAlgorithmName;
    private final String digestAlgorithmName;
    private final String displayName;
    private final String algorithmIdentifier;
}
