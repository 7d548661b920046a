package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.security.TrustedCertAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.CertificateDTO;

import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

/**
 * Certificate and CSR jobs. Not written yet (no open issue covers them): each member throws until then.
 */
@RequiredArgsConstructor
public class CertHelper {

    private final TrustedCertAdmin trustedCertAdmin;

    public X509Certificate getCertificateFromUrl(String url) {
        throw new UnsupportedOperationException("getCertificateFromUrl");
    }

    public X509Certificate getCertificateFromBase64(String base64) {
        throw new UnsupportedOperationException("getCertificateFromBase64");
    }

    public CertificateDTO getCertificateData(X509Certificate certificate) {
        throw new UnsupportedOperationException("getCertificateData");
    }

    public Map<String, Object> getCSRProperties(String pem) {
        throw new UnsupportedOperationException("getCSRProperties");
    }

    public List<CertificateDTO> transformAllCertsToGraphManFormat(String certData, String password) {
        throw new UnsupportedOperationException("transformAllCertsToGraphManFormat");
    }
}
