/*
 * Turns certificate data, supplied as text or fetched from a server, into X509Certificate objects
 * and CertificateDTO summaries, and reads the subject, key and extensions of a PEM certificate
 * signing request. Text input goes through readCertificates. There, readPemBlocks first records
 * the base64 body range of every PEM block. Only when there is none is the whole text decoded as
 * base64 and tried as DER or PKCS#7 with readDer, then as a PKCS#12 or JKS key store with
 * readKeyStore. getCertificateFromUrl, getCertificateFromBase64 and getCertificateData wrap
 * failures in PM2GraphQLException; transformAllCertsToGraphManFormat lets its checked exceptions
 * through, and getCSRProperties answers null.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.security.TrustedCertAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.CertificateDTO;
import com.dalretec.gateway.pm2.graphql.exception.PM2GraphQLException;
import com.dalretec.util.ExceptionUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

/**
 * Reads certificates (from a server, PEM, DER, PKCS#7 and key stores) and certificate signing requests.
 */
@RequiredArgsConstructor
public class CertHelper {

    private static final String PEM_BEGIN = "-----BEGIN ";
    private static final String PEM_END = "-----END ";
    private static final String PEM_DASHES = "-----";

    private final TrustedCertAdmin trustedCertAdmin;

    public X509Certificate getCertificateFromUrl(String url) {
        try {
            // Only the first certificate of the array the admin returns is kept.
            return trustedCertAdmin.retrieveCertFromUrl(url)[0];
        } catch (IOException | RuntimeException e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    public X509Certificate getCertificateFromBase64(String base64) {
        try {
            final List<X509Certificate> certificates = readCertificates(base64, null).certificates;
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("No certificate found in the data");
            }
            return certificates.get(0);
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    public CertificateDTO getCertificateData(X509Certificate certificate) {
        try {
            final byte[] der = certificate.getEncoded();
            // Thumbprints are uppercase hex without separators, two characters per digest byte: 40
            // for SHA-1 and 64 for SHA-256.
            final HexFormat hex = HexFormat.of().withUpperCase();
            // Validity dates are ISO-8601 UTC instants, and expired compares notAfter with the
            // current time, so a certificate that is not yet valid is not flagged.
            return new CertificateDTO(
                certificate.getSubjectX500Principal().getName(),
                certificate.getIssuerX500Principal().getName(),
                certificate.getSerialNumber().toString(),
                certificate.getNotBefore().toInstant().toString(),
                certificate.getNotAfter().toInstant().toString(),
                hex.formatHex(MessageDigest.getInstance("SHA-1").digest(der)),
                hex.formatHex(MessageDigest.getInstance("SHA-256").digest(der)),
                Base64.getEncoder().encodeToString(der),
                isSelfSigned(certificate),
                certificate.getNotAfter().before(new Date()));
        } catch (GeneralSecurityException e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    /** The CSR's subject, key and signature details, or null when the text holds no CSR. */
    public Map<String, Object> getCSRProperties(String pem) {
        try (PEMParser parser = new PEMParser(new StringReader(pem))) {
            final Object object = parser.readObject();
            // A PEM block other than a CSR, or no block at all, yields null.
            if (!(object instanceof PKCS10CertificationRequest)) {
                return null;
            }
            final JcaPKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest((PKCS10CertificationRequest) object);
            final X500Name subject = csr.getSubject();
            final Map<String, String> rdns = new LinkedHashMap<>();
            for (RDN rdn : subject.getRDNs()) {
                for (AttributeTypeAndValue value : rdn.getTypesAndValues()) {
                    // Attribute types get BouncyCastle's short name, such as CN, or their dotted
                    // OID when they have none.
                    final String name = BCStyle.INSTANCE.oidToDisplayName(value.getType());
                    // Repeated types are joined, so two OU values A and B become "A, B" under one
                    // key, in RDN order.
                    rdns.merge(name == null ? value.getType().getId() : name,
                        IETFUtils.valueToString(value.getValue()), (first, next) -> first + ", " + next);
                }
            }
            final PublicKey key = csr.getPublicKey();
            final Map<String, Object> properties = new LinkedHashMap<>();
            properties.put("subjectDn", subject.toString());
            properties.put("subjectRdns", rdns);
            properties.put("publicKeyAlgorithm", key.getAlgorithm());
            properties.put("publicKeySize", keySize(key));
            properties.put("signatureAlgorithm", new DefaultAlgorithmNameFinder().getAlgorithmName(csr.getSignatureAlgorithm()));
            final Extensions extensions = csr.getRequestedExtensions();
            if (extensions != null) {
                final Map<String, String> requested = new LinkedHashMap<>();
                for (ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
                    requested.put(oid.getId(), extensions.getExtension(oid).getParsedValue().toString());
                }
                properties.put("extensions", requested);
            }
            return properties;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public List<CertificateDTO> transformAllCertsToGraphManFormat(String certData, String password)
            throws GeneralSecurityException, IOException {
        // Unlike the single-certificate readers, this returns every certificate found, in the
        // order read.
        final List<X509Certificate> certificates = readCertificates(certData, password).certificates;
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("No certificate found: the data is no PEM, base64 DER, PKCS#7, PKCS#12 or JKS");
        }
        return certificates.stream().map(this::getCertificateData).toList();
    }

    /** Every certificate in PEM blocks (a block that does not read is refused), or in base64 DER, PKCS#7 or a PKCS#12/JKS key store. */
    private SignatureParseState readCertificates(String data, String password) throws GeneralSecurityException, IOException {
        // Any PEM block decides the format: once one is found, the base64 and key store fallbacks
        // are never tried.
        final SignatureParseState state = readPemBlocks(data);
        if (state.count > 0) {
            for (NamedRange block : state.references.values()) {
                // Labels ending in CERTIFICATE, or PKCS7, are read; other blocks, such as keys,
                // are skipped without error, which can leave the list empty.
                if (block.name.endsWith("CERTIFICATE") || block.name.equals("PKCS7")) {
                    // The MIME decoder ignores the line breaks inside the body, and the range
                    // already excludes the BEGIN and END lines.
                    final List<X509Certificate> read = readDer(Base64.getMimeDecoder().decode(data.substring(block.start, block.end)));
                    if (read.isEmpty()) {
                        throw new IllegalArgumentException("The " + block.name + " block at offset " + block.start + " holds no readable certificate");
                    }
                    state.certificates.addAll(read);
                }
            }
            return state;
        }
        // Without PEM markers the trimmed text must be base64 of the binary data; text that is not
        // valid base64 makes decode throw IllegalArgumentException.
        final byte[] der = Base64.getMimeDecoder().decode(data.trim());
        state.certificates.addAll(readDer(der));
        if (state.certificates.isEmpty()) {
            state.certificates.addAll(readKeyStore(der, password));
        }
        return state;
    }

    /** The ranges of the PEM blocks' base64 bodies, keyed in order by label and number. */
    private static SignatureParseState readPemBlocks(String data) {
        final SignatureParseState state = new SignatureParseState();
        state.references = new LinkedHashMap<>();
        while ((state.offset = data.indexOf(PEM_BEGIN, state.index)) >= 0) {
            // For "-----BEGIN CERTIFICATE-----" at offset 0, the label runs from 11 to 22, so the
            // body starts at 27 and ends at the END marker.
            final int labelEnd = data.indexOf(PEM_DASHES, state.offset + PEM_BEGIN.length());
            final int end = labelEnd < 0 ? -1 : data.indexOf(PEM_END, labelEnd);
            final int close = end < 0 ? -1 : data.indexOf(PEM_DASHES, end + PEM_END.length());
            // A missing label close, END marker or closing dashes on the END line all end in this
            // error, which aborts the whole read.
            if (close < 0) {
                throw new IllegalArgumentException("Unterminated PEM block at offset " + state.offset);
            }
            final String label = data.substring(state.offset + PEM_BEGIN.length(), labelEnd);
            // The running count in the key keeps blocks with the same label apart, as
            // CERTIFICATE#0 and CERTIFICATE#1.
            state.references.put(label + "#" + state.count++, new NamedRange(label, labelEnd + PEM_DASHES.length(), end));
            state.index = close + PEM_DASHES.length();
        }
        return state;
    }

    /** The certificates of a DER certificate or PKCS#7 structure; none when it is neither. */
    private static List<X509Certificate> readDer(byte[] der) {
        final List<X509Certificate> certificates = new ArrayList<>();
        try {
            // generateCertificates reads a sequence of DER certificates or a PKCS#7 bundle, which
            // is why both formats share this path.
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(der))) {
                certificates.add((X509Certificate) certificate);
            }
        } catch (CertificateException e) {
            // Answering with an empty list rather than an exception is what lets readCertificates
            // fall back to key stores.
            return Collections.emptyList();
        }
        return certificates;
    }

    /** The certificates of a PKCS#12 or JKS key store; a wrong password for a store of either kind is thrown. */
    private static Set<X509Certificate> readKeyStore(byte[] der, String password) throws GeneralSecurityException, IOException {
        final Set<X509Certificate> certificates = new LinkedHashSet<>();
        // PKCS12 is tried before JKS, and the first type that loads ends the loop, so its
        // certificates alone are returned.
        for (String type : new String[] {"PKCS12", "JKS"}) {
            final KeyStore store = KeyStore.getInstance(type);
            try {
                store.load(new ByteArrayInputStream(der), password == null ? null : password.toCharArray());
            } catch (IOException e) {
                // Only a failure caused by UnrecoverableKeyException is rethrown; any other
                // IOException is taken as data not of this type, and the next type is tried.
                if (e.getCause() instanceof UnrecoverableKeyException) {
                    throw e;
                }
                continue;
            }
            for (String alias : Collections.list(store.aliases())) {
                // Key entries contribute their whole chain; trusted certificate entries, and key
                // entries without a chain, contribute their single certificate.
                final Certificate[] chain = store.isKeyEntry(alias) ? store.getCertificateChain(alias) : null;
                for (Certificate certificate : chain != null ? chain : new Certificate[] {store.getCertificate(alias)}) {
                    // The set drops a certificate repeated across chains and entries while keeping
                    // first-seen order; nulls and non-X.509 certificates are skipped.
                    if (certificate instanceof X509Certificate) {
                        certificates.add((X509Certificate) certificate);
                    }
                }
            }
            return certificates;
        }
        return certificates;
    }

    private static boolean isSelfSigned(X509Certificate certificate) {
        // A different issuer rules it out at once, but matching names alone are not enough: the
        // signature must also verify with the certificate's own key.
        if (!certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
            return false;
        }
        try {
            certificate.verify(certificate.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * RSA gives the modulus length, EC the field size (256 for P-256) and DSA the length of p;
     * other key types give null.
     */
    private static Integer keySize(PublicKey key) {
        if (key instanceof RSAKey) {
            return ((RSAKey) key).getModulus().bitLength();
        }
        if (key instanceof ECKey) {
            return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
        }
        if (key instanceof DSAKey) {
            return ((DSAKey) key).getParams().getP().bitLength();
        }
        return null;
    }
}
