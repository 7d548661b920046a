/*
 * Immutable certificate summary: Lombok generates a constructor taking the ten fields in
 * declaration order and a getter for each.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A certificate as the admin client stores and recognises it.
 */
@AllArgsConstructor
@Getter
public class CertificateDTO {
    private final String subjectDn;
    private final String issuerDn;
    private final String serialNumber;
    private final String notBefore;
    private final String notAfter;
    private final String sha1Thumbprint;
    private final String sha256Thumbprint;
    /**
     * CertHelper fills it with the base64 of the DER encoding.
     */
    private final String encoded;
    private final boolean selfSigned;
    private final boolean expired;
}
