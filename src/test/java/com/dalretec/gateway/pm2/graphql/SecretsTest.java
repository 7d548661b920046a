/*
 * Tests the certificate, CSR and XML-security queries with material made once at class setup: a
 * self-signed RSA CA certificate and a localhost server certificate signed by it. Helpers turn
 * this material into PEM text and into a PKCS#12 store holding the server key with its chain. The
 * tests pass these through data, or through run where an error is expected. One test also opens a
 * TLS listener on the loopback address, so the service reads a certificate from a live handshake.
 */
package com.dalretec.gateway.pm2.graphql;

import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.data;
import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.field;
import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SecretsTest {

    /**
     * TRANSFORM returns one subjectDn per certificate found in certData. FROM_BASE64 asks for the
     * fields compared across PEM and bare base64 input.
     */
    private static final String TRANSFORM = "query($d: String!, $p: String) { transformAllCertsForGraphMan(certData: $d, password: $p) { subjectDn } }";
    private static final String FROM_BASE64 = "query($d: String) { certFromBase64Data(base64Data: $d) { subjectDn selfSigned sha256Thumbprint } }";

    private static KeyPair caKeys;
    private static KeyPair serverKeys;
    private static X509Certificate ca;
    private static X509Certificate server;

    @BeforeAll
    static void makeCertificates() throws Exception {
        final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Both key pairs come from this 2048-bit generator; csrDetails later expects publicKeySize
        // 2048 from serverKeys.
        generator.initialize(2048);
        caKeys = generator.generateKeyPair();
        serverKeys = generator.generateKeyPair();
        // The CA names itself as issuer and is signed with its own key, so selfSigned is true for
        // it. The server certificate names the CA and is signed with the CA's private key.
        ca = certificate("CN=Test CA", caKeys, "CN=Test CA", caKeys);
        server = certificate("CN=localhost,O=Example", serverKeys, "CN=Test CA", caKeys);
    }

    private static X509Certificate certificate(String subject, KeyPair keys, String issuer, KeyPair issuerKeys) throws Exception {
        final long now = System.currentTimeMillis();
        // The serial is the current time in milliseconds. Validity starts one minute back, which
        // allows for clock skew, and ends one hour later, so expired stays false during a run.
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
            BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 3600000), new X500Name(subject), keys.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
    }

    private static String pem(String label, byte[] der) {
        // The MIME encoder breaks the base64 into 76-character lines separated by CRLF.
        return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END " + label + "-----\n";
    }

    private static byte[] pkcs12(String password) throws Exception {
        final KeyStore store = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty store, which must happen before setKeyEntry.
        store.load(null, null);
        // The chain is ordered leaf first, then CA, and the same password protects both the key
        // entry and the store.
        store.setKeyEntry("server", serverKeys.getPrivate(), password.toCharArray(), new X509Certificate[] {server, ca});
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    @Test
    void certFromUrlReadsTheServersCertificateAndRefusesOtherSchemes() throws Exception {
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        final KeyStore store = KeyStore.getInstance("PKCS12");
        // The listener presents the server entry of this store, so the handshake sends the server
        // certificate and the CA.
        store.load(new java.io.ByteArrayInputStream(pkcs12("secret")), "secret".toCharArray());
        keyManagers.init(store, "secret".toCharArray());
        final SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random let the defaults fill in; only the server's own
        // key side is configured.
        context.init(keyManagers.getKeyManagers(), null, null);
        try (SSLServerSocket listener = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // Accepts one connection and completes the handshake so the client sees the chain. The
            // one-byte read holds the socket open until the client closes it. Every failure is
            // swallowed, since the test asserts only on the GraphQL result.
            final Thread accept = new Thread(() -> {
                try (SSLSocket socket = (SSLSocket) listener.accept()) {
                    socket.startHandshake();
                    socket.getInputStream().read();
                } catch (Exception ignored) {
                }
            });
            accept.start();
            final Map<String, Object> cert = field(data("query($u: String) { certFromUrl(certUrl: $u) { subjectDn issuerDn selfSigned expired } }",
                Map.of("u", "https://127.0.0.1:" + listener.getLocalPort() + "/")), "certFromUrl");
            // The subject's relative distinguished names come back in the reverse of the order
            // given when the certificate was built.
            assertEquals("O=Example,CN=localhost", cert.get("subjectDn"));
            assertEquals("CN=Test CA", cert.get("issuerDn"));
            assertEquals(false, cert.get("selfSigned"));
            assertEquals(false, cert.get("expired"));
        }
        // A plain http url must give a GraphQL error instead of a certificate.
        assertNotNull(run("{ certFromUrl(certUrl: \"http://127.0.0.1:1/\") { subjectDn } }", Map.of()).get("errors"));
    }

    @Test
    void certFromBase64DataReadsPemAndDerAndRefusesOtherText() throws Exception {
        // The expected thumbprint is SHA-256 over the DER bytes, written as uppercase hex with no
        // separators.
        final String thumbprint = java.util.HexFormat.of().withUpperCase()
            .formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(ca.getEncoded()));
        // The same CA certificate, once as PEM with header lines and once as bare single-line
        // base64 DER, must give identical results.
        for (String input : List.of(pem("CERTIFICATE", ca.getEncoded()), Base64.getEncoder().encodeToString(ca.getEncoded()))) {
            final Map<String, Object> cert = field(data(FROM_BASE64, Map.of("d", input)), "certFromBase64Data");
            assertEquals("CN=Test CA", cert.get("subjectDn"));
            assertEquals(true, cert.get("selfSigned"));
            assertEquals(thumbprint, cert.get("sha256Thumbprint"));
        }
        assertNotNull(run(FROM_BASE64, Map.of("d", "no certificate")).get("errors"));
    }

    @Test
    void csrDetailsReadsTheRequestAndRefusesOtherText() throws Exception {
        // The subject has two OU values; csrDetails is expected to join repeated names of one type
        // with a comma and a space, as One, Two.
        final byte[] csr = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=api.example.com,OU=One,OU=Two"), serverKeys.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(serverKeys.getPrivate())).getEncoded();
        final String query = "query($p: String!) { csrDetails(csrPem: $p) { csrProperties } }";
        final Map<String, Object> properties = field(field(data(query, Map.of("p", pem("CERTIFICATE REQUEST", csr))), "csrDetails"), "csrProperties");
        assertEquals(Map.of("CN", "api.example.com", "OU", "One, Two"), properties.get("subjectRdns"));
        assertEquals("RSA", properties.get("publicKeyAlgorithm"));
        assertEquals(2048, properties.get("publicKeySize"));
        // The signature algorithm name is expected in uppercase.
        assertEquals("SHA256WITHRSA", properties.get("signatureAlgorithm"));
        assertNotNull(run(query, Map.of("p", "no request")).get("errors"));
    }

    @Test
    void transformAllCertsReadsChainsPkcs7AndKeyStores() throws Exception {
        // Four encodings of the same two-certificate chain are tried: concatenated PEM blocks,
        // PKCS#7 as PEM, PKCS#7 as bare base64, and the PKCS#12 store with its password. Comparing
        // sets ignores the order of the results.
        final String chain = pem("CERTIFICATE", server.getEncoded()) + pem("CERTIFICATE", ca.getEncoded());
        final byte[] pkcs7 = CertificateFactory.getInstance("X.509").generateCertPath(List.of(server, ca)).getEncoded("PKCS7");
        final String store = Base64.getEncoder().encodeToString(pkcs12("secret"));
        final Set<Map<String, Object>> expected = Set.of(Map.of("subjectDn", "O=Example,CN=localhost"), Map.of("subjectDn", "CN=Test CA"));
        // The map is mutable so that the password can be replaced by a wrong one below.
        final Map<String, Object> withPassword = new HashMap<>(Map.of("d", store, "p", "secret"));
        for (Map<String, Object> input : List.of(Map.<String, Object>of("d", chain), Map.<String, Object>of("d", pem("PKCS7", pkcs7)),
                Map.<String, Object>of("d", Base64.getEncoder().encodeToString(pkcs7)), withPassword)) {
            assertEquals(expected, Set.copyOf(field(data(TRANSFORM, input), "transformAllCertsForGraphMan")));
        }
        withPassword.put("p", "wrong");
        // A wrong store password must give an error that mentions the password, not an empty
        // result.
        assertTrue(run(TRANSFORM, withPassword).get("errors").toString().contains("password"));
        assertTrue(run(TRANSFORM, Map.of("d", "none of these")).get("errors").toString().contains("No certificate found"));
        // a damaged block of a chain is refused, not dropped
        final String damaged = chain.substring(0, chain.lastIndexOf("\n-----END") - 20) + chain.substring(chain.lastIndexOf("\n-----END"));
        // The broken block is the CA's, the last in the chain. Twenty characters are cut just
        // before its END line, so its markers stay but its base64 body no longer forms a
        // certificate.
        assertTrue(run(TRANSFORM, Map.of("d", damaged)).get("errors").toString().contains("no readable certificate"));
    }

    @Test
    void securityOptionsListTheSupportedAlgorithms() throws Exception {
        final Map<String, Object> result = data("{ getWSSignInfo { digestAlgorithmNames encKeyReferences keyReferences }"
            + " xmlSignatureAlgorithms { supported { name description } } xmlDigestAlgorithms { supported { name description } }"
            + " xmlEncryptionAlgorithms { supported { name description } } }", Map.of());
        final Map<String, Object> signInfo = field(result, "getWSSignInfo");
        // encKeyReferences lists KeyName and keyReferences must not, so the two lists differ.
        assertTrue(((List<?>) signInfo.get("digestAlgorithmNames")).contains("SHA-224"));
        assertTrue(((List<?>) signInfo.get("encKeyReferences")).contains("KeyName"));
        assertTrue(!((List<?>) signInfo.get("keyReferences")).contains("KeyName"));
        // Checked through the maps' toString, so the expected text follows the {key=value} form.
        // Signature and encryption entries put the readable name in name and the URI in
        // description, while digest entries put them the other way round.
        assertTrue(result.get("xmlSignatureAlgorithms").toString()
            .contains("{name=ECDSA with SHA-256, description=http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256}"));
        assertTrue(result.get("xmlDigestAlgorithms").toString()
            .contains("{name=http://www.w3.org/2001/04/xmldsig-more#sha384, description=SHA-384}"));
        assertTrue(result.get("xmlEncryptionAlgorithms").toString()
            .contains("{name=AES-256-GCM, description=http://www.w3.org/2009/xmlenc11#aes256-gcm}"));
    }
}
