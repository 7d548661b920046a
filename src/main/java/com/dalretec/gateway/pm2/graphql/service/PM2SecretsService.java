/*
 * Exposes GraphQL read-only queries for inspecting certificates and CSRs, listing XML signature,
 * digest and encryption algorithms, and converting certificate bundles into GraphMan-compatible
 * DTOs. Certificate work goes through one CertHelper, built in the constructor around the Spring
 * TrustedCertAdmin bean, while algorithm and WS-Security queries build fresh helpers or DTOs on
 * every call. A static table of message prefixes, filled once at class load, supplies the text for
 * exceptions raised when CSR parsing or certificate transformation fails.
 */
package com.dalretec.gateway.pm2.graphql.service;

import com.dalretec.gateway.common.security.TrustedCertAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.CSRDetailsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.CertificateDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WSSecurityDecorationDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.XmlDigestMethodsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.XmlEncryptionAlgorithmsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.XmlSignatureMethodsDTO;
import com.dalretec.gateway.pm2.graphql.helper.CertHelper;
import com.dalretec.gateway.pm2.graphql.helper.WSSecurityDecorationHelper;
import com.dalretec.gateway.pm2.graphql.helper.XMLAlgHelper;

import io.leangen.graphql.annotations.GraphQLArgument;
import io.leangen.graphql.annotations.GraphQLNonNull;
import io.leangen.graphql.annotations.GraphQLQuery;

import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class PM2SecretsService {
    /**
     * Created once per service instance and shared by every certificate query, so all of them use
     * the same TrustedCertAdmin.
     */
    private final CertHelper certHelper;

    public PM2SecretsService(ApplicationContext applicationContext) {
        // The context must hold a TrustedCertAdmin bean; otherwise getBean throws and the service
        // is never constructed.
        this.certHelper = new CertHelper(applicationContext.getBean(TrustedCertAdmin.class));
    }


    @GraphQLQuery(name = "certFromUrl")
    public CertificateDTO getCertFromUrl(@GraphQLArgument(name = "certUrl") String certUrl){
        // Two steps: the helper first loads the certificate from the URL, then maps it into the
        // DTO returned to the client.
        return certHelper.getCertificateData(certHelper.getCertificateFromUrl(certUrl));
    }

    @GraphQLQuery(name = "certFromBase64Data")
    public CertificateDTO getCertFromBase64Data(@GraphQLArgument(name = "base64Data") String base64Data) {
        // Same pipeline as certFromUrl, with the certificate read from base64 text instead of a
        // URL.
        return certHelper.getCertificateData(certHelper.getCertificateFromBase64(base64Data));

    }

    @GraphQLQuery(name = "csrDetails")
    public CSRDetailsDTO getCSRDetails(@GraphQLNonNull @GraphQLArgument(name = "csrPem", description = "PEM-encoded CSR string") String pemData) {
        Map<String, Object> properties = certHelper.getCSRProperties(pemData);
        // A null map is the helper's signal that the PEM could not be parsed; it becomes an error
        // here rather than a DTO built from nothing.
        if (properties == null) {
            throw new RuntimeException(messages[3]);
        }
        return new CSRDetailsDTO(properties);
    }

    @GraphQLQuery(name = "getWSSignInfo")
    public WSSecurityDecorationDTO getWSSignInfo() {
        // A new helper per request, so no WS-Security state is kept between calls.
        return new WSSecurityDecorationHelper().getWSSignInfo();
    }

    @GraphQLQuery(name = "xmlSignatureAlgorithms")
    public XmlSignatureMethodsDTO getSupportedSignatures() {
        // Each call hands a fresh XMLAlgHelper to the DTO, which takes its algorithm list from it.
        return new XmlSignatureMethodsDTO(new XMLAlgHelper());
    }

    @GraphQLQuery(name = "xmlDigestAlgorithms")
    public XmlDigestMethodsDTO getSupportedDigestMethods() {
        return new XmlDigestMethodsDTO(new XMLAlgHelper());
    }

    @GraphQLQuery(name = "xmlEncryptionAlgorithms")
    public XmlEncryptionAlgorithmsDTO getEncryptionAlgorithms() {
        return new XmlEncryptionAlgorithmsDTO();
    }

    @GraphQLQuery(name = "transformAllCertsForGraphMan", 
                  description = "Transform ALL certificates from any format (PEM chain, PKCS#7, PKCS#12, JKS, etc.) to GraphMan-compatible format")
    public List<CertificateDTO> transformAllCertsForGraphMan(
            @GraphQLNonNull @GraphQLArgument(name = "certData", description = "") String certData,
            @GraphQLArgument(name = "password", description = "Password for PKCS#12/JKS format (optional)") String password) {
        try {
            // The password argument is optional and may arrive as null, for formats that need
            // none.
            return certHelper.transformAllCertsToGraphManFormat(certData, password);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(messages[2] + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException(messages[0] + e.getMessage(), e);
        }
    }

    /**
     * Four prefixes; the queries above read indices 0, 2 and 3. Being static final, the array is
     * assigned exactly once, inside the initializer below.
     */
    private static final String[] messages;

    // Decodes the length-prefixed, XOR-encoded string table
    static {
        String[] decoded = new String[4];
        int decodedIdx = 0;
        String encoded = "";
        int len = "".length();
        char blockLen = '4';
        int pos = -1;
        // With a zero-length source the loop is skipped and every slot receives the same filler,
        // so no index the queries read is null.
        if (len == 0) { java.util.Arrays.fill(decoded, ""); messages = decoded; } else
        outer:
        while (true) {
            pos++;
            // Each block's length is the char value stored just before it in the source.
            String block = encoded.substring(pos, pos + blockLen);
            int pass = -1;
            while (true) {
                String value = xorDecode(stringToChars(block));
                switch (pass) {
                    case 0:
                        decoded[decodedIdx++] = value;
                        // After a block is stored, pos moves past it; if data remains, the char
                        // found there gives the next block's length.
                        if ((pos += blockLen) < len) {
                            blockLen = encoded.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[decodedIdx++] = value;
                        if ((pos += blockLen) < len) {
                            blockLen = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        len = "".length();
                        blockLen = '#';
                        pos = -1;
                        break;
                }
                pos++;
                block = encoded.substring(pos, pos + blockLen);
                pass = 0;
            }
        }
    }

    /**
     * Produces a mutable copy of the block that xorDecode rewrites in place.
     */
    private static char[] stringToChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x5a);
        return chars;
    }

    private static String xorDecode(final char[] decoded) {
        for (int i = 0, len = decoded.length; i < len; ++i) {
            int key;
            // The key depends only on the position modulo 7, so identical input always yields
            // identical output.
            switch (i % 7) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 62;
                    break;
                default:
                    key = 90;
                    break;
            }
            decoded[i] = (char) (decoded[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded values share one String object.
        return new String(decoded).intern();
    }
}
