/*
 * Reads WSDL documents and turns them into data for the GraphQL layer. Stored service WSDLs are
 * parsed without following imports and yield operation names, SOAP envelope templates for requests
 * and responses, and MIME content types per part. A submitted WSDL is taken from the given
 * resources or fetched over HTTP, then parsed with imports, which a custom locator resolves from
 * the given files or by fetching. Import and parse failures become error strings in the response,
 * not exceptions, while lookups of stored services throw PM2GraphQLException.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.service.PublishedService;
import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.WSDLOperationsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlContentResult;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlEndpointDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlFileDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlMimeContentDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlProcessRequestDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlProcessResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlRequestOperationDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlResourceDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlResponseOperationDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlServiceInfoDTO;
import com.dalretec.gateway.pm2.graphql.exception.PM2GraphQLException;
import com.dalretec.util.ExceptionUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.RequiredArgsConstructor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * WSDL jobs: the operations, SOAP message templates and MIME parts of a published service's WSDL, and the processing
 * of a WSDL with its imports for GraphMan.
 */
@RequiredArgsConstructor
public class PM2WsdlHelper {

    /**
     * Labels stored as an endpoint's or service's SOAP version; "UNKNOWN" is used when a port has
     * neither address kind.
     */
    private static final String SOAP_1_1 = "SOAP_1_1";
    private static final String SOAP_1_2 = "SOAP_1_2";
    /**
     * Envelope namespaces for the generated templates; the 1.2 one is used whenever the binding
     * has no SOAP 1.1 element.
     */
    private static final String SOAP_1_1_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP_1_2_ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";
    /**
     * Each fetch of a WSDL or import gives up after this long.
     */
    private static final Duration FETCH_TIMEOUT = Duration.ofSeconds(10);
    /**
     * One shared client for all fetches. It follows redirects except from https to http, as
     * HttpClient.Redirect.NORMAL does.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    private final ServiceAdmin serviceAdmin;

    public WSDLOperationsDTO getWsdlOperations(String serviceId) {
        try {
            // readServiceDefinition wraps every parse failure in PM2GraphQLException, so an
            // unknown service, a missing WSDL or a bad WSDL all give success false and an empty
            // array instead of an error.
            return new WSDLOperationsDTO(true, operationNames(readServiceDefinition(serviceId)).toArray(new String[0]));
        } catch (PM2GraphQLException e) {
            return new WSDLOperationsDTO(false, new String[0]);
        }
    }

    /**
     * Builds one input envelope per operation of each SOAP 1.1 or 1.2 binding. Lookup failures
     * propagate as PM2GraphQLException.
     */
    public Collection<WsdlRequestOperationDTO> retrieveWsdlRequestOperations(String serviceId) {
        final List<WsdlRequestOperationDTO> operations = new ArrayList<>();
        forEachSoapOperation(readServiceDefinition(serviceId), (binding, operation) -> operations.add(new WsdlRequestOperationDTO(
            binding.getQName().getLocalPart(), operation.getName(), envelope(binding, operation, false))));
        return operations;
    }

    /**
     * Same walk as the request variant, but each envelope is built from the operation's output and
     * rpc wrappers get the "Response" suffix.
     */
    public Collection<WsdlResponseOperationDTO> retrieveWsdlResponseOperations(String serviceId) {
        final List<WsdlResponseOperationDTO> operations = new ArrayList<>();
        forEachSoapOperation(readServiceDefinition(serviceId), (binding, operation) -> operations.add(new WsdlResponseOperationDTO(
            binding.getQName().getLocalPart(), operation.getName(), envelope(binding, operation, true))));
        return operations;
    }

    /**
     * Unlike the envelope methods, this scans every binding, SOAP or not. Only operations whose
     * input holds a mime:multipartRelated produce an entry.
     */
    public Collection<WsdlMimeContentDTO> retrieveWsdlMimeContent(String serviceId) {
        final List<WsdlMimeContentDTO> contents = new ArrayList<>();
        for (Binding binding : bindings(readServiceDefinition(serviceId))) {
            for (BindingOperation operation : (List<BindingOperation>) binding.getBindingOperations()) {
                final MIMEMultipartRelated multipart = operation.getBindingInput() == null ? null
                    : find(operation.getBindingInput().getExtensibilityElements(), MIMEMultipartRelated.class);
                if (multipart != null) {
                    // Insertion order keeps parts in WSDL order; a part named twice keeps the type
                    // it was given last.
                    final Map<String, String> parts = new LinkedHashMap<>();
                    for (MIMEPart mimePart : (List<MIMEPart>) multipart.getMIMEParts()) {
                        for (Object element : mimePart.getExtensibilityElements()) {
                            if (element instanceof MIMEContent) {
                                parts.put(((MIMEContent) element).getPart(), ((MIMEContent) element).getType());
                            }
                        }
                    }
                    contents.add(new WsdlMimeContentDTO(binding.getQName().getLocalPart(), operation.getName(), parts));
                }
            }
        }
        return contents;
    }

    /**
     * Import failures do not stop parsing; they are recorded in errors. Success is therefore false
     * whenever any import or the parse itself failed, yet the response still carries whatever
     * service data and imports were obtained.
     */
    public WsdlProcessResponseDTO processWsdlRequest(WsdlProcessRequestDTO request) {
        final WsdlContentResult content = readWsdlContent(request);
        if (!content.isSuccess()) {
            return content.getErrorResponse();
        }
        // Extra resources keyed by uri; an import is served from here only when its resolved
        // location equals a key exactly.
        final Map<String, String> given = new LinkedHashMap<>();
        content.getAdditionalFiles().forEach(file -> given.put(file.getUri(), file.getContent()));
        // Every import actually read, keyed by resolved location, in first-read order; these
        // become the returned resources.
        final Map<String, String> imported = new LinkedHashMap<>();
        final List<String> errors = new ArrayList<>();
        final WSDLLocator locator = new WSDLLocator() {
            // Last resolved import location, which getLatestImportURI reports, even when that read
            // failed.
            private String latest;

            public InputSource getBaseInputSource() {
                return source(content.getBaseUri(), content.getWsdlContent());
            }

            public String getBaseURI() {
                return content.getBaseUri();
            }

            public InputSource getImportInputSource(String parentLocation, String importLocation) {
                latest = parentLocation == null ? importLocation : URI.create(parentLocation).resolve(importLocation).toString();
                String text = given.get(latest);
                try {
                    text = text != null ? text : fetch(latest);
                } catch (IOException | RuntimeException e) {
                    errors.add("Cannot read the import " + latest + ": " + ExceptionUtils.getMessage(e));
                    // The failure is kept in errors and no source is handed back for this import.
                    return null;
                }
                imported.put(latest, text);
                return source(latest, text);
            }

            public String getLatestImportURI() {
                return latest;
            }

            public void close() {
            }
        };
        final WsdlProcessResponseDTO.Builder response = WsdlProcessResponseDTO.builder()
            .wsdl(content.getWsdlContent())
            .wsdlUrl(content.getBaseUri())
            .wsdlFilename(content.getBaseUri() == null ? null : content.getBaseUri().replaceAll(".*/", ""));
        try {
            // importDocuments is on here, so nested imports are read through the locator above.
            final Definition definition = reader(true).readWSDL(locator);
            final List<WsdlEndpointDTO> endpoints = new ArrayList<>();
            final WsdlServiceInfoDTO serviceInfo = new WsdlServiceInfoDTO();
            serviceInfo.setTargetNamespace(definition.getTargetNamespace());
            serviceInfo.setOperations(operationNames(definition));
            for (Service service : (Collection<Service>) definition.getAllServices().values()) {
                for (Port port : (Collection<Port>) service.getPorts().values()) {
                    final WsdlEndpointDTO endpoint = new WsdlEndpointDTO();
                    endpoint.setPortName(port.getName());
                    final SOAPAddress soap11 = find(port.getExtensibilityElements(), SOAPAddress.class);
                    final SOAP12Address soap12 = find(port.getExtensibilityElements(), SOAP12Address.class);
                    // A port with both address kinds counts as SOAP 1.1, because the 1.1 address
                    // is checked first.
                    endpoint.setSoapVersion(soap11 != null ? SOAP_1_1 : soap12 != null ? SOAP_1_2 : "UNKNOWN");
                    endpoint.setUrl(soap11 != null ? soap11.getLocationURI() : soap12 != null ? soap12.getLocationURI() : null);
                    endpoints.add(endpoint);
                }
                // Only the first service visited names the service. Its SOAP version is taken from
                // the first endpoint collected, so it is "UNKNOWN" if that first service has no
                // ports.
                if (serviceInfo.getServiceName() == null) {
                    serviceInfo.setServiceName(service.getQName().getLocalPart());
                    serviceInfo.setSoapVersion(endpoints.isEmpty() ? "UNKNOWN" : endpoints.get(0).getSoapVersion());
                }
            }
            response.serviceInfo(serviceInfo).endpoints(endpoints);
        } catch (WSDLException | RuntimeException e) {
            errors.add(ExceptionUtils.getMessage(e));
        }
        final List<WsdlResourceDTO> resources = new ArrayList<>();
        imported.forEach((uri, text) -> resources.add(new WsdlResourceDTO(uri, text)));
        // resourceCount counts imported documents only; the main WSDL is not among them.
        return response.wsdlResources(resources).resourceCount(resources.size()).success(errors.isEmpty()).errors(errors).build();
    }

    /** The WSDL of the request: the given resource whose uri is wsdlUrl (else the first), or fetched from wsdlUrl. */
    private static WsdlContentResult readWsdlContent(WsdlProcessRequestDTO request) {
        // A null resource list is treated as empty.
        final List<WsdlFileDTO> files = request.getWsdlResources() == null ? List.of() : request.getWsdlResources();
        if (!files.isEmpty()) {
            // If no resource's uri equals wsdlUrl (including when wsdlUrl is null and no uri is
            // null), the first resource is the main WSDL.
            final WsdlFileDTO main = files.stream().filter(file -> Objects.equals(file.getUri(), request.getWsdlUrl()))
                .findFirst().orElse(files.get(0));
            final List<WsdlFileDTO> others = new ArrayList<>(files);
            // The main file is dropped from the list it came from; the rest are offered for import
            // resolution.
            others.remove(main);
            // Given resources win: nothing is fetched, even when wsdlUrl is set but matches none
            // of them.
            return WsdlContentResult.success(main.getContent(), main.getUri(), others);
        }
        if (request.getWsdlUrl() == null || request.getWsdlUrl().isBlank()) {
            return WsdlContentResult.error("Neither a WSDL URL nor WSDL resources were given");
        }
        try {
            // A fetched WSDL has no additional files, so every import it names must be fetched
            // too.
            return WsdlContentResult.success(fetch(request.getWsdlUrl()), request.getWsdlUrl(), List.of());
        } catch (IOException | RuntimeException e) {
            return WsdlContentResult.error("Cannot fetch the WSDL " + request.getWsdlUrl() + ": " + ExceptionUtils.getMessage(e));
        }
    }

    /** The WSDL of the published service with that id; refused for an unknown service, no WSDL or one that does not parse. */
    Definition readServiceDefinition(String serviceId) {
        // Unknown services and services without a WSDL are refused alike.
        final PublishedService service = serviceAdmin.findServiceByID(serviceId);
        if (service == null || service.getWsdl() == null) {
            throw new PM2GraphQLException("No published service with a WSDL has the id " + serviceId);
        }
        try {
            // Imports are not followed and the source has no system id, so only the stored text
            // itself is parsed.
            return reader(false).readWSDL(null, source(null, service.getWsdl()));
        } catch (WSDLException | RuntimeException e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    private static WSDLReader reader(boolean importDocuments) throws WSDLException {
        final WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        // Verbose mode off keeps the reader from printing progress while it parses.
        reader.setFeature("javax.wsdl.verbose", false);
        // Controls whether wsdl:import documents are read and merged into the returned Definition.
        reader.setFeature("javax.wsdl.importDocuments", importDocuments);
        return reader;
    }

    private static InputSource source(String systemId, String content) {
        final InputSource source = new InputSource(new StringReader(content));
        // The system id tells the parser where the text came from, so relative references can be
        // resolved against it.
        source.setSystemId(systemId);
        return source;
    }

    private static String fetch(String url) throws IOException {
        // A malformed URL throws IllegalArgumentException here; callers catch RuntimeException for
        // that.
        final URI uri = URI.create(url);
        // Any other scheme, such as file, is refused before a request is made.
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            throw new IOException("Only http and https URLs can be fetched");
        }
        try {
            final HttpResponse<String> response = HTTP.send(HttpRequest.newBuilder(uri).timeout(FETCH_TIMEOUT).GET().build(), HttpResponse.BodyHandlers.ofString());
            // Integer division accepts only 200–299: for 404, 404 / 100 is 4, so an IOException is
            // thrown.
            if (response.statusCode() / 100 != 2) {
                throw new IOException("HTTP status " + response.statusCode());
            }
            return response.body();
        } catch (InterruptedException e) {
            // The interrupt flag is restored before it becomes an IOException, so callers can
            // still see the interruption.
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted", e);
        }
    }

    private static List<String> operationNames(Definition definition) {
        final List<String> names = new ArrayList<>();
        // getAllPortTypes also covers imported definitions. Names repeated across port types are
        // kept, not merged.
        for (PortType portType : (Collection<PortType>) definition.getAllPortTypes().values()) {
            for (Operation operation : (List<Operation>) portType.getOperations()) {
                names.add(operation.getName());
            }
        }
        return names;
    }

    private static List<Binding> bindings(Definition definition) {
        // A copy, so callers iterate a list rather than the definition's map view.
        return new ArrayList<>((Collection<Binding>) definition.getAllBindings().values());
    }

    private static void forEachSoapOperation(Definition definition, java.util.function.BiConsumer<Binding, BindingOperation> action) {
        for (Binding binding : bindings(definition)) {
            // Bindings without a SOAP 1.1 or 1.2 binding element, such as HTTP or MIME-only ones,
            // are skipped. This guarantees envelope a non-null soap11 or soap12.
            if (find(binding.getExtensibilityElements(), SOAPBinding.class) != null
                    || find(binding.getExtensibilityElements(), SOAP12Binding.class) != null) {
                for (BindingOperation operation : (List<BindingOperation>) binding.getBindingOperations()) {
                    action.accept(binding, operation);
                }
            }
        }
    }

    /**
     * A SOAP envelope for the operation's input (or output): in document style an empty element per part element, in rpc
     * style the operation's wrapper (the response wrapper for output) in the soap:body namespace with an empty child per part.
     */
    private static String envelope(Binding binding, BindingOperation operation, boolean output) {
        final SOAPBinding soap11 = find(binding.getExtensibilityElements(), SOAPBinding.class);
        final SOAP12Binding soap12 = find(binding.getExtensibilityElements(), SOAP12Binding.class);
        final SOAPOperation soap11Operation = find(operation.getExtensibilityElements(), SOAPOperation.class);
        final SOAP12Operation soap12Operation = find(operation.getExtensibilityElements(), SOAP12Operation.class);
        // A style set on the operation overrides the binding's style. If neither sets one, style
        // stays null and the document layout below is used.
        String style = soap11Operation != null ? soap11Operation.getStyle() : soap12Operation != null ? soap12Operation.getStyle() : null;
        if (style == null) {
            // soap12 cannot be null here when soap11 is null, because forEachSoapOperation only
            // passes SOAP bindings.
            style = soap11 != null ? soap11.getStyle() : soap12.getStyle();
        }
        // A missing input or output leaves no extensions, hence no soap:body, and every message
        // part is emitted.
        final List<?> extensions = output ? (operation.getBindingOutput() == null ? List.of() : operation.getBindingOutput().getExtensibilityElements())
            : (operation.getBindingInput() == null ? List.of() : operation.getBindingInput().getExtensibilityElements());
        final List<Object> bodyCandidates = new ArrayList<>(extensions);
        final MIMEMultipartRelated multipart = find(extensions, MIMEMultipartRelated.class);
        if (multipart != null) {
            ((List<MIMEPart>) multipart.getMIMEParts()).forEach(part -> bodyCandidates.addAll(part.getExtensibilityElements()));
        }
        final SOAPBody body11 = find(bodyCandidates, SOAPBody.class);
        final SOAP12Body body12 = find(bodyCandidates, SOAP12Body.class);
        // A null list means no part filter, so every message part is used.
        final List<?> bodyParts = body11 != null ? body11.getParts() : body12 != null ? body12.getParts() : null;
        String bodyNamespace = body11 != null ? body11.getNamespaceURI() : body12 != null ? body12.getNamespaceURI() : null;
        // Without a namespace on soap:body, the rpc wrapper takes the binding's own namespace.
        bodyNamespace = bodyNamespace != null ? bodyNamespace : binding.getQName().getNamespaceURI();
        final Operation abstractOperation = operation.getOperation();
        final Message message = abstractOperation == null ? null : output
            ? (abstractOperation.getOutput() == null ? null : abstractOperation.getOutput().getMessage())
            : (abstractOperation.getInput() == null ? null : abstractOperation.getInput().getMessage());
        try {
            final Document document = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
            final String envelopeNamespace = soap11 != null ? SOAP_1_1_ENVELOPE : SOAP_1_2_ENVELOPE;
            final Element envelope = document.createElementNS(envelopeNamespace, "soapenv:Envelope");
            document.appendChild(envelope);
            envelope.appendChild(document.createElementNS(envelopeNamespace, "soapenv:Header"));
            Element parent = (Element) envelope.appendChild(document.createElementNS(envelopeNamespace, "soapenv:Body"));
            // Any style other than "rpc", null included, builds the document layout.
            final boolean rpc = "rpc".equals(style);
            if (rpc) {
                // For an operation "getQuote" the wrapper is "ns:getQuote", or
                // "ns:getQuoteResponse" for output.
                parent = (Element) parent.appendChild(document.createElementNS(bodyNamespace,
                    "ns:" + operation.getName() + (output ? "Response" : "")));
            }
            // getOrderedParts(null) gives the message's parts in declaration order. A missing
            // abstract operation or message leaves the body empty.
            for (Part part : message == null ? List.<Part>of() : (List<Part>) message.getOrderedParts(null)) {
                // Parts not named in soap:body's parts list are skipped.
                if (bodyParts != null && !bodyParts.contains(part.getName())) {
                    continue;
                }
                final QName element = part.getElementName();
                if (rpc) {
                    // rpc parts become unqualified empty elements named after the part.
                    parent.appendChild(document.createElementNS(null, part.getName()));
                } else if (element != null) {
                    parent.appendChild(document.createElementNS(element.getNamespaceURI(), "ns:" + element.getLocalPart()));
                }
            }
            return toXml(document);
        } catch (ParserConfigurationException | TransformerException e) {
            throw new PM2GraphQLException(ExceptionUtils.getMessage(e), e);
        }
    }

    private static <T> T find(List<?> elements, Class<T> type) {
        // Returns the first element of that type, or null when none matches.
        return elements.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The node serialized with indentation and without XML declaration; whitespace-only text is dropped first. */
    static String toXml(Node node) throws TransformerException {
        // Whitespace-only text is removed from the node itself, not a copy, so the indentation
        // comes out even.
        dropWhitespace(node);
        final Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        // The indent width as a Xalan output property, which the JDK's default transformer
        // honours; without it the indent width is left to the transformer.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        final StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(out));
        // Trimming drops the trailing line break the serializer leaves.
        return out.toString().trim();
    }

    private static void dropWhitespace(Node node) {
        for (Node child = node.getFirstChild(); child != null; ) {
            // The next sibling is saved first, because removing a child detaches it and its
            // sibling link can no longer be followed.
            final Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()) {
                node.removeChild(child);
            } else {
                // Only non-text children are descended into; blank text nodes are removed
                // outright.
                dropWhitespace(child);
            }
            child = next;
        }
    }
}
