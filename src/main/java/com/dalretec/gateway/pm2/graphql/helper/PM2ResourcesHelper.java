/*
 * Checks resource documents for the admin client. It fetches documents by URL, checks JSON Schema
 * documents against their draft's meta-schema and compiles XML schemas. It also extracts the
 * schemas of a published service's WSDL and checks XSLT stylesheets and XACML policies. XML is
 * parsed through parse and builder, which resolve external entities via the resource admin; schema
 * imports and includes are first looked up among the stored XML schema resources. The XSLT and
 * XACML checks report problems in a PM2ValidationResponseDTO, while the other methods throw
 * PM2GraphQLException.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.resources.ResourceAdmin;
import com.dalretec.gateway.common.resources.ResourceEntry;
import com.dalretec.gateway.common.resources.ResourceType;
import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.DocType;
import com.dalretec.gateway.pm2.graphql.beans.entity.PM2ValidationResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.URLResourceDocumentDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.XmlSchemaDetailsFromServiceDTO;
import com.dalretec.gateway.pm2.graphql.exception.PM2GraphQLException;
import com.dalretec.json.JsonSchemaVersion;
import com.dalretec.util.ExceptionUtils;

import com.networknt.schema.Error;
import com.networknt.schema.InputFormat;
import com.networknt.schema.SchemaLocation;
import com.networknt.schema.SchemaRegistry;
import com.networknt.schema.SpecificationVersion;

import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import lombok.RequiredArgsConstructor;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.InputSource;

import tools.jackson.databind.json.JsonMapper;

/**
 * Resource, schema, XSLT and XACML checks.
 */
@RequiredArgsConstructor
public class PM2ResourcesHelper {

    /**
     * Root namespaces accepted by validateXacmlPolicy, one for XACML 2.0 and one for 3.0.
     */
    private static final Set<String> XACML_POLICY_NAMESPACES = Set.of(
        "urn:oasis:names:tc:xacml:2.0:policy:schema:os", "urn:oasis:names:tc:xacml:3.0:core:schema:wd-17");

    private final ServiceAdmin serviceAdmin;
    private final ResourceAdmin resourceAdmin;

    public URLResourceDocumentDTO retrieveDocumentFromUrl(String url, DocType docType) {
        try {
            // The content is resolved as text before any check, so a failed fetch and a malformed
            // document both end as PM2GraphQLException.
            final String content = resourceAdmin.resolveResource(url);
            // Only well-formedness is tested here: XML schemas are parsed but not compiled, JSON
            // schemas are read as JSON, and DTDs or a null type are returned unchecked.
            if (docType == DocType.XML_SCHEMA) {
                parse(content);
            } else if (docType == DocType.JSON_SCHEMA) {
                JsonMapper.shared().readTree(content);
            }
            return new URLResourceDocumentDTO(content, docType == null ? null : docType.getContentType());
        } catch (Exception e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    /** The document checked against the meta-schema of that JSON Schema draft. */
    public URLResourceDocumentDTO validateJsonSchemaDocument(String document, JsonSchemaVersion version) {
        final List<Error> errors;
        try {
            // DRAFT_V4 names SpecificationVersion.DRAFT_4, DRAFT_2020_12 names DRAFT_2020_12, and so on
            final SpecificationVersion specification = SpecificationVersion.valueOf(version.name().replace("_V", "_"));
            // The meta-schema is loaded by its dialect id, and the document itself is validated as
            // an instance of it.
            errors = SchemaRegistry.withDefaultDialect(specification)
                .getSchema(SchemaLocation.of(specification.getDialectId())).validate(document, InputFormat.JSON);
        } catch (RuntimeException e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
        if (!errors.isEmpty()) {
            // All errors are joined, one per line, into a single exception message.
            throw new PM2GraphQLException(errors.stream().map(Error::toString).collect(Collectors.joining("\n")));
        }
        return new URLResourceDocumentDTO(document, DocType.JSON_SCHEMA.getContentType());
    }

    /** The schema compiled with url as its system id; imports and includes from the global resources, else fetched. */
    public URLResourceDocumentDTO validateXmlSchemaContent(String url, String xml) {
        try {
            final DocumentBuilder builder = builder();
            final DOMImplementationLS domImplementation = (DOMImplementationLS) builder.getDOMImplementation();
            final SchemaFactory factory = SchemaFactory.newDefaultInstance();
            // A relative import is resolved against the base URI of the referring schema, and that
            // absolute form is both the lookup key and the system id of the returned input.
            factory.setResourceResolver((type, namespace, publicId, systemId, baseUri) -> {
                if (systemId == null) {
                    return null;
                }
                final String uri = baseUri == null ? systemId : URI.create(baseUri).resolve(systemId).toString();
                try {
                    final ResourceEntry entry = resourceAdmin.findResourceEntryByUriAndType(uri, ResourceType.XML_SCHEMA);
                    final LSInput input = domImplementation.createLSInput();
                    input.setSystemId(uri);
                    // A stored XML schema resource wins; otherwise the URI is fetched through the
                    // resource admin.
                    input.setStringData(entry != null ? entry.getContent() : resourceAdmin.resolveResource(uri));
                    return input;
                } catch (Exception e) {
                    // Lookup failures become PM2GraphQLException, which the outer catch passes on
                    // unwrapped.
                    throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
                }
            });
            final InputSource source = new InputSource(new StringReader(xml));
            // The system id gives relative imports in the document a base URI, and the DOMSource
            // carries the same id.
            source.setSystemId(url);
            // Compiling the schema is the whole check; the compiled result is discarded.
            factory.newSchema(new DOMSource(builder.parse(source), url));
            return new URLResourceDocumentDTO(xml, DocType.XML_SCHEMA.getContentType());
        } catch (PM2GraphQLException e) {
            // Rethrown as is, so a resolver failure is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    /** The published service's WSDL schemas: all of them, and those keeping only the input / output message elements. */
    public XmlSchemaDetailsFromServiceDTO retrieveXMLSchemaFromService(String serviceId) {
        // PM2WsdlHelper reads the service's WSDL, and its failures are not caught here.
        final Definition definition = new PM2WsdlHelper(serviceAdmin).readServiceDefinition(serviceId);
        final List<Element> schemas = new ArrayList<>();
        // Only schema elements placed directly in the WSDL types section are collected; a WSDL
        // without types gives three empty texts.
        if (definition.getTypes() != null) {
            for (Object element : definition.getTypes().getExtensibilityElements()) {
                if (element instanceof Schema) {
                    schemas.add(((Schema) element).getElement());
                }
            }
        }
        final Set<QName> requestElements = new HashSet<>();
        final Set<QName> responseElements = new HashSet<>();
        for (PortType portType : (Collection<PortType>) definition.getAllPortTypes().values()) {
            for (Operation operation : (List<Operation>) portType.getOperations()) {
                final Input input = operation.getInput();
                final Output output = operation.getOutput();
                // Input message parts go to the request set and output parts to the response set;
                // an operation without an output adds nothing to the response set.
                addPartElements(input == null ? null : input.getMessage(), requestElements);
                addPartElements(output == null ? null : output.getMessage(), responseElements);
            }
        }
        // Three texts from the same schemas: unfiltered, then keeping only the request elements,
        // then keeping only the response elements.
        return new XmlSchemaDetailsFromServiceDTO(schemaText(schemas, null), schemaText(schemas, requestElements),
            schemaText(schemas, responseElements));
    }

    public String prettifyXml(String xml) {
        try {
            return PM2WsdlHelper.toXml(parse(xml));
        } catch (Exception e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    public PM2ValidationResponseDTO validateXsltStyleSheet(String xslt, String version) {
        try {
            final Document document = parse(xslt);
            PM2CommonUtilHelper.docIsXsl(document, null);
            // getAttribute returns an empty string when version is missing, and the comparison is
            // exact text, so 2.0 and 2 differ.
            final String actual = document.getDocumentElement().getAttribute("version");
            if (version != null && !actual.equals(version)) {
                return new PM2ValidationResponseDTO(false, "The stylesheet's version is '" + actual + "', not '" + version + "'");
            }
            return new PM2ValidationResponseDTO(true, "Valid XSLT " + actual + " stylesheet");
        } catch (Exception e) {
            return new PM2ValidationResponseDTO(false, ExceptionUtils.getMessage(e));
        }
    }

    public PM2ValidationResponseDTO validateXacmlPolicy(String policy) {
        final Element root;
        try {
            root = parse(policy).getDocumentElement();
        } catch (Exception e) {
            return new PM2ValidationResponseDTO(false, ExceptionUtils.getMessage(e));
        }
        // Both the namespace and the local name must match, so a Policy element in another
        // namespace is refused.
        if (root.getNamespaceURI() == null || !XACML_POLICY_NAMESPACES.contains(root.getNamespaceURI())
                || !("Policy".equals(root.getLocalName()) || "PolicySet".equals(root.getLocalName()))) {
            return new PM2ValidationResponseDTO(false, "The root element {" + root.getNamespaceURI() + "}" + root.getLocalName()
                + " is no Policy or PolicySet of XACML 2.0 or 3.0");
        }
        return new PM2ValidationResponseDTO(true, "Valid XACML " + root.getLocalName());
    }

    private DocumentBuilder builder() throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        // Namespace awareness is needed for getNamespaceURI and getLocalName, which
        // validateXacmlPolicy and schemaText compare.
        factory.setNamespaceAware(true);
        final DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new PM2ResourceAdminEntityResolver(resourceAdmin, true));
        builder.setErrorHandler(null);
        return builder;
    }

    private Document parse(String xml) throws Exception {
        return builder().parse(new InputSource(new StringReader(xml)));
    }

    private static void addPartElements(Message message, Set<QName> elements) {
        if (message != null) {
            // Passing null to getOrderedParts returns every part in order; parts declared by type
            // rather than by element are skipped.
            for (Part part : (List<Part>) message.getOrderedParts(null)) {
                if (part.getElementName() != null) {
                    elements.add(part.getElementName());
                }
            }
        }
    }

    /** The schemas, each with the namespace declarations in scope in the WSDL; only the kept global elements if any given. */
    private static String schemaText(List<Element> schemas, Set<QName> keptElements) {
        final List<String> texts = new ArrayList<>();
        try {
            for (Element schema : schemas) {
                // A deep clone is edited, so the parsed WSDL stays unchanged for the next call
                // with another filter.
                final Element copy = (Element) schema.cloneNode(true);
                // Namespace declarations of every element ancestor, such as the WSDL definitions,
                // are copied unless the schema already declares that prefix, so the standalone
                // text keeps its prefixes resolvable; the nearest ancestor's declaration wins
                // because it is copied first.
                for (Node ancestor = schema.getParentNode(); ancestor instanceof Element; ancestor = ancestor.getParentNode()) {
                    final NamedNodeMap attributes = ancestor.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        final Attr attribute = (Attr) attributes.item(i);
                        if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI()) && !copy.hasAttribute(attribute.getName())) {
                            copy.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attribute.getName(), attribute.getValue());
                        }
                    }
                }
                if (keptElements != null) {
                    // A missing targetNamespace reads as an empty string, which matches element
                    // QNames in no namespace.
                    final String targetNamespace = copy.getAttribute("targetNamespace");
                    for (Node child = copy.getFirstChild(); child != null; ) {
                        // The next sibling is taken before any removal, since a removed node no
                        // longer links to its siblings.
                        final Node next = child.getNextSibling();
                        // Only top-level xs:element declarations are filtered; types, imports and
                        // other children stay, even if no kept element uses them.
                        if (child instanceof Element && "element".equals(child.getLocalName())
                                && XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(child.getNamespaceURI())
                                && !keptElements.contains(new QName(targetNamespace, ((Element) child).getAttribute("name")))) {
                            copy.removeChild(child);
                        }
                        child = next;
                    }
                }
                texts.add(PM2WsdlHelper.toXml(copy));
            }
        } catch (Exception e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
        return String.join("\n", texts);
    }
}
