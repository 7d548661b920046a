/*
 * Exposes resource and WSDL operations as GraphQL queries, and each query hands its arguments
 * straight to one of two helpers. The constructor builds both helpers once from beans looked up by
 * type in the ApplicationContext. PM2ResourcesHelper receives the ServiceAdmin and the
 * ResourceAdmin and handles document retrieval, schema and stylesheet validation and XML
 * prettifying. PM2WsdlHelper receives only the ServiceAdmin and handles WSDL operations, MIME
 * content and WSDL processing. A static initializer fills beanNames once, when the class loads.
 */
package com.dalretec.gateway.pm2.graphql.service;

import com.dalretec.gateway.common.resources.ResourceAdmin;
import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.DocType;
import com.dalretec.gateway.pm2.graphql.beans.entity.PM2ValidationResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.URLResourceDocumentDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WSDLOperationsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlMimeContentDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlProcessRequestDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlProcessResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlRequestOperationDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlResponseOperationDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.XmlSchemaDetailsFromServiceDTO;
import com.dalretec.gateway.pm2.graphql.helper.PM2ResourcesHelper;
import com.dalretec.gateway.pm2.graphql.helper.PM2WsdlHelper;
import com.dalretec.json.JsonSchemaVersion;

import io.leangen.graphql.annotations.GraphQLArgument;
import io.leangen.graphql.annotations.GraphQLNonNull;
import io.leangen.graphql.annotations.GraphQLQuery;

import java.util.Collection;

import org.springframework.context.ApplicationContext;

public class PM2ResourcesService {

    private final PM2ResourcesHelper resourcesHelper;
    private final PM2WsdlHelper wsdlHelper;

    /**
     * This array is filled once by the static initializer and has a fixed size of two entries.
     */
    private static final String[] beanNames;

    // Bean names are stored encoded and decoded once when the class is loaded.
    static {
        // Each decoded chunk takes one slot, so encoded data with more than two chunks would
        // overflow the index and throw ArrayIndexOutOfBoundsException.
        String[] names = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        // This is the length of the first chunk. The length of each later chunk is read from the
        // character that directly follows the previous chunk.
        char chunkLength = '\r';
        int position = -1;
        if (length == 0) java.util.Arrays.fill(names, ""); else
        while (true) {
            // On the first pass position goes from -1 to 0. On later passes it steps past the
            // length character. For example, a first chunk of length 13 covers 0–12, position +=
            // 13 lands on the length character at 13, and the next pass starts reading at 14.
            position++;
            String decoded = decode(toMaskedChars(encoded.substring(position, position + chunkLength)));
            names[index++] = decoded;
            // The loop stops once position reaches or passes the end of the data. Otherwise the
            // character at position gives the length of the next chunk.
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        beanNames = names;
    }

    /**
     * Spring's getBean(Class) throws if there is no bean of that type, or more than one. The same
     * ServiceAdmin instance is shared by both helpers.
     */
    public PM2ResourcesService(ApplicationContext applicationContext) {
        final ServiceAdmin serviceAdmin = applicationContext.getBean(ServiceAdmin.class);
        final ResourceAdmin resourceAdmin = applicationContext.getBean(ResourceAdmin.class);
        this.resourcesHelper = new PM2ResourcesHelper(serviceAdmin, resourceAdmin);
        this.wsdlHelper = new PM2WsdlHelper(serviceAdmin);
    }

    @GraphQLQuery(name = "retrieveDocumentFromUrl")
    public URLResourceDocumentDTO retrieveDocumentFromUrl(
            @GraphQLArgument(name = "url") String url,
            @GraphQLArgument(name = "docType") DocType docType) {
        return resourcesHelper.retrieveDocumentFromUrl(url, docType);
    }

    @GraphQLQuery(name = "validateJsonSchemaDocument")
    public URLResourceDocumentDTO validateJsonSchemaDocument(
            @GraphQLArgument(name = "document") String document,
            @GraphQLArgument(name = "schemaVersion") JsonSchemaVersion schemaVersion) {
        return resourcesHelper.validateJsonSchemaDocument(document, schemaVersion);
    }

    @GraphQLQuery(name = "validateXmlSchemaContent")
    public URLResourceDocumentDTO validateXmlSchemaContent(
            @GraphQLArgument(name = "url") String url,
            @GraphQLArgument(name = "xmldocument") String xmldocument) {
        return resourcesHelper.validateXmlSchemaContent(url, xmldocument);
    }

    @GraphQLQuery(name = "retrieveXMLSchemaFromService")
    public XmlSchemaDetailsFromServiceDTO retrieveXMLSchemaFromService(
            @GraphQLArgument(name = "serviceId") String serviceId) {
        return resourcesHelper.retrieveXMLSchemaFromService(serviceId);
    }

    @GraphQLQuery(name = "prettifyXml")
    public String prettifyXml(
            @GraphQLArgument(name = "xmlInput") String xmlInput) {
        return resourcesHelper.prettifyXml(xmlInput);
    }

    @GraphQLQuery(name = "retrieveWSDLOperationsFromServiceId")
    public WSDLOperationsDTO retrieveWSDLOperationsFromServiceId(
            @GraphQLArgument(name = "serviceId") String serviceId) {
        return wsdlHelper.getWsdlOperations(serviceId);
    }

    @GraphQLQuery(name = "retrieveWsdlRequestOperations")
    public Collection<WsdlRequestOperationDTO>
    retrieveWsdlRequestOperations(
            @GraphQLArgument(name = "serviceId") String serviceId) {
        return wsdlHelper.retrieveWsdlRequestOperations(serviceId);
    }

    @GraphQLQuery(name = "retrieveWsdlResponseOperations")
    public Collection<WsdlResponseOperationDTO>
    retrieveWsdlResponseOperations(
            @GraphQLArgument(name = "serviceId") String serviceId) {
        return wsdlHelper.retrieveWsdlResponseOperations(serviceId);
    }

    @GraphQLQuery(name = "retrieveWsdlMimeContent")
    public Collection<WsdlMimeContentDTO>
    retrieveWsdlMimeContent(
            @GraphQLArgument(name = "serviceId") String serviceId) {
        return wsdlHelper.retrieveWsdlMimeContent(serviceId);
    }

    @GraphQLQuery(name = "validateXsltStyleSheet")
    public PM2ValidationResponseDTO validateXsltStyleSheet(
            @GraphQLArgument(name = "xsltStylesheet") String xsltStylesheet,
            @GraphQLArgument(name = "xsltVersion") String xsltVersion) {
        return resourcesHelper.validateXsltStyleSheet(xsltStylesheet, xsltVersion);
    }

    @GraphQLQuery(name = "validateXacmlPolicy")
    public PM2ValidationResponseDTO validateXacmlPolicy(
            @GraphQLArgument(name = "xacmlPolicy") String xacmlPolicy) {
        return resourcesHelper.validateXacmlPolicy(xacmlPolicy);
    }

    /**
     * This is the only argument in this class marked GraphQLNonNull. Every other argument may
     * arrive as null and is passed on unchanged, so the helpers decide what null means.
     */
    @GraphQLQuery(
            name = "processWsdl",
            description = "Process a WSDL and return it with all imports for GraphMan consumption")
    public WsdlProcessResponseDTO processWsdl(
            @GraphQLArgument(name = "request", description = "WSDL processing request")
            @GraphQLNonNull WsdlProcessRequestDTO request) {
        return wsdlHelper.processWsdlRequest(request);
    }

    /**
     * A one-character string is XORed with a fixed mask before it reaches decode, and longer
     * strings pass through unchanged. An empty string would throw at chars[0].
     */
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key picked by its index modulo 7, so the key pattern repeats
     * every seven characters; for example, index 9 uses the same key as index 2. The array is
     * changed in place, and the result is interned so equal results share one String instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 88;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 88;
                    break;
                default:
                    key = 44;
                    break;
            }
            // XOR with the same key undoes itself, so applying the same key sequence twice gives
            // back the original characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
