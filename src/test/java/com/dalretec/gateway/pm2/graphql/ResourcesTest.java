/*
 * Tests the document-fetching and validation queries: JSON and XML schemas, WSDL, XSLT, XACML and
 * XML pretty printing. A small HTTP server on the loopback address serves the FILES map by request
 * path and answers 404 to any other path. Before the tests, a mutation publishes a service from
 * the EchoSoapService template, and its goid is kept in serviceId for the WSDL and schema tests.
 * Refusals are checked with assertRefused, which needs a GraphQL error containing a given
 * fragment. Successes go through data, which fails on any error.
 */
package com.dalretec.gateway.pm2.graphql;

import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.data;
import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.field;
import static com.dalretec.gateway.pm2.graphql.GraphQLTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResourcesTest {

    /**
     * The xsd prefix declaration, shared by every schema and by the WSDL below.
     */
    private static final String XSD = "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"";
    /**
     * A WSDL with one RPC-style SOAP 1.1 operation. Its types section imports calc.xsd by a
     * relative location, so processing it needs a second fetch, resolved against the WSDL's own
     * url.
     */
    private static final String WSDL = "<definitions targetNamespace=\"urn:calc\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:tns=\"urn:calc\""
        + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" " + XSD + "><types><xsd:schema targetNamespace=\"urn:calc\">"
        + "<xsd:import namespace=\"urn:calc:types\" schemaLocation=\"calc.xsd\"/></xsd:schema></types>"
        + "<message name=\"AddIn\"><part name=\"a\" type=\"xsd:int\"/></message>"
        + "<portType name=\"Calc\"><operation name=\"add\"><input message=\"tns:AddIn\"/></operation></portType>"
        + "<binding name=\"CalcBinding\" type=\"tns:Calc\"><soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
        + "<operation name=\"add\"><input><soap:body use=\"literal\"/></input></operation></binding><service name=\"CalcService\">"
        + "<port name=\"CalcPort\" binding=\"tns:CalcBinding\"><soap:address location=\"http://127.0.0.1:9/calc\"/></port></service></definitions>";
    /**
     * Bodies served by request path. broken.wsdl is the same WSDL pointing at missing.xsd, which
     * is absent from the map and so answers 404; bad.txt is neither JSON nor XML.
     */
    private static final Map<String, String> FILES = Map.of(
        "/schema.json", "{\"type\": \"object\"}",
        "/bad.txt", "not a document {",
        "/types.xsd", "<xsd:schema " + XSD + " targetNamespace=\"urn:order\"><xsd:element name=\"note\" type=\"xsd:string\"/></xsd:schema>",
        "/calc.wsdl", WSDL,
        "/calc.xsd", "<xsd:schema " + XSD + " targetNamespace=\"urn:calc:types\"/>",
        "/broken.wsdl", WSDL.replace("calc.xsd", "missing.xsd"),
        "/lib.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"/></xsl:stylesheet>");

    private static HttpServer server;
    private static String base;
    private static String serviceId;

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void startServerAndPublishEchoService() throws Exception {
        // Port 0 picks a free port, which is read back into base after start; a backlog of 0
        // leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            final String body = FILES.get(exchange.getRequestURI().getPath());
            // A missing path gets status 404 with length -1, which tells HttpServer there is no
            // body. A found body is sent with its exact byte length. The response stream is closed
            // in both cases, and closing it ends the exchange.
            final byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The nested casts below walk publishInternalService, then service, then goid; the service
        // stays published for every test in the class.
        final Map<String, Object> published = data("mutation { publishInternalService(input: {templateName: \"EchoSoapService\","
            + " routingUri: \"/resources/echo\"}) { service { goid } } }", null);
        serviceId = (String) ((Map<String, Object>) ((Map<String, Object>) published.get("publishInternalService")).get("service")).get("goid");
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static void assertRefused(String query, Map<String, Object> variables, String message) throws Exception {
        // Calls run rather than data, because data would throw on the very errors checked here. On
        // failure the message is the query when there are no errors, or the full errors text when
        // the fragment is absent.
        final Object errors = run(query, variables).get("errors");
        assertNotNull(errors, query);
        assertTrue(errors.toString().contains(message), errors.toString());
    }

    @Test
    void retrieveDocumentFromUrlChecksTheKindAndTheFetch() throws Exception {
        final String query = "query($u: String, $t: DocType) { retrieveDocumentFromUrl(url: $u, docType: $t) { content contentType } }";
        // With docType JSON_SCHEMA the content comes back unchanged, labelled application/json.
        assertEquals(Map.of("content", FILES.get("/schema.json"), "contentType", "application/json"),
            data(query, Map.of("u", base + "/schema.json", "t", "JSON_SCHEMA")).get("retrieveDocumentFromUrl"));
        // Without a docType no kind check is expected, so even text that is no document comes back
        // as is.
        assertEquals(FILES.get("/bad.txt"), field(field(data(query, Map.of("u", base + "/bad.txt")), "retrieveDocumentFromUrl"), "content"));
        // The same text read as XML_SCHEMA is refused with a parser message naming the prolog; a
        // 404 from the server is refused with the status in the message.
        assertRefused(query, Map.of("u", base + "/bad.txt", "t", "XML_SCHEMA"), "prolog");
        assertRefused(query, Map.of("u", base + "/none.xsd", "t", "XML_SCHEMA"), "404");
    }

    @Test
    void fetchesGiveUpOnAServerThatNeverAnswers() throws Exception {
        // This socket is bound with a backlog of 50 but never accepts. Connections complete in the
        // operating system, yet no response ever comes, so only a read timeout can end each fetch.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            final String url = "http://127.0.0.1:" + silent.getLocalPort() + "/silent.wsdl";
            // The 45-second limit covers all three fetches together, so each must time out well
            // inside it; assertTimeoutPreemptively runs the body on another thread and abandons it
            // at the limit.
            assertTimeoutPreemptively(Duration.ofSeconds(45), () -> {
                assertRefused("query($u: String) { retrieveDocumentFromUrl(url: $u, docType: DTD) { content } }", Map.of("u", url), "timed out");
                // processWsdl reports the timeout in its errors field instead of as a GraphQL
                // error, which is why data is used here.
                final Map<String, Object> processed = field(data("query($u: String) { processWsdl(request: {wsdlUrl: $u}) { success errors } }",
                    Map.of("u", url)), "processWsdl");
                assertTrue(processed.get("errors").toString().contains("timed out"), processed.toString());
                // The stylesheet imports the silent url, so compiling it triggers the fetch, and
                // the timeout is expected to show in description.
                final Map<String, Object> xslt = field(data("query($x: String) { validateXsltStyleSheet(xsltStylesheet: $x, xsltVersion: \"1.0\") "
                    + "{ valid description } }", Map.of("x", importing(url))), "validateXsltStyleSheet");
                assertTrue(xslt.get("description").toString().contains("timed out"), xslt.toString());
            });
        }
    }

    @Test
    void validateJsonSchemaDocumentUsesTheDraftsMetaSchema() throws Exception {
        final String query = "query($d: String, $v: JsonSchemaVersion) { validateJsonSchemaDocument(document: $d, schemaVersion: $v) { contentType } }";
        // DRAFT_V4 accepts minLength 2. Under DRAFT_2020_12, minLength -1 breaks the meta-schema,
        // and the error names the /minLength path. Truncated JSON fails in the parser with an
        // end-of-input message.
        assertEquals(Map.of("contentType", "application/json"),
            data(query, Map.of("d", "{\"type\": \"string\", \"minLength\": 2}", "v", "DRAFT_V4")).get("validateJsonSchemaDocument"));
        assertRefused(query, Map.of("d", "{\"type\": \"string\", \"minLength\": -1}", "v", "DRAFT_2020_12"), "/minLength");
        assertRefused(query, Map.of("d", "{\"type\": ", "v", "DRAFT_V7"), "Unexpected end-of-input");
    }

    @Test
    void validateXmlSchemaContentResolvesGlobalResourcesFirstThenFetches() throws Exception {
        final String query = "query($u: String, $x: String) { validateXmlSchemaContent(url: $u, xmldocument: $x) { contentType } }";
        // common.xsd stands only in the global resources; types.xsd is fetched relative to the schema's url
        final String schema = "<xsd:schema " + XSD + " xmlns:c=\"urn:example:common\" targetNamespace=\"urn:order\">"
            + "<xsd:import namespace=\"urn:example:common\" schemaLocation=\"http://schemas.example.com/common.xsd\"/>"
            + "<xsd:include schemaLocation=\"types.xsd\"/><xsd:element name=\"code\" type=\"c:Code\"/></xsd:schema>";
        // order.xsd is not in FILES and is never fetched; its url serves only as the base for
        // resolving the relative include, so types.xsd is fetched from the test server.
        assertEquals(Map.of("contentType", "text/xml"),
            data(query, Map.of("u", base + "/order.xsd", "x", schema)).get("validateXmlSchemaContent"));
        // An element whose type is undefined in the imported namespace must be refused, with the
        // unresolved name in the error.
        assertRefused(query, Map.of("u", base + "/order.xsd", "x", schema.replace("c:Code", "c:Missing")), "c:Missing");
    }

    @Test
    void retrieveXMLSchemaFromServiceSplitsByMessageElements() throws Exception {
        final String query = "query($s: String) { retrieveXMLSchemaFromService(serviceId: $s) { fullSchema requestSpecificSchema responseSpecificSchema } }";
        // The published echo service defines the message elements echoRequest and echoResponse.
        // The full schema holds both, while each specific schema keeps only its own side.
        final Map<String, String> schemas = field(data(query, Map.of("s", serviceId)), "retrieveXMLSchemaFromService");
        assertTrue(schemas.get("fullSchema").contains("\"echoRequest\"") && schemas.get("fullSchema").contains("\"echoResponse\""));
        assertTrue(schemas.get("requestSpecificSchema").contains("\"echoRequest\"") && !schemas.get("requestSpecificSchema").contains("\"echoResponse\""));
        assertTrue(schemas.get("responseSpecificSchema").contains("\"echoResponse\"") && !schemas.get("responseSpecificSchema").contains("\"echoRequest\""));
        assertTrue(schemas.get("fullSchema").contains("xmlns:tns=\"urn:example:echo\""));
        // An unknown goid is refused, and the error quotes the id that was given.
        assertRefused(query, Map.of("s", "0123"), "0123");
    }

    @Test
    void wsdlOperationsAndMimeContentOfAPublishedService() throws Exception {
        final String query = "query($s: String) { retrieveWSDLOperationsFromServiceId(serviceId: $s) { valid operations }"
            + " retrieveWsdlMimeContent(serviceId: $s) { bindingName operationName mimeParts } }";
        final Map<String, Object> result = data(query, Map.of("s", serviceId));
        // Operation names are compared as an ordered list, echo then store. Only store, in
        // FileBinding, has a MIME part, mapping the part file to application/octet-stream.
        assertEquals(Map.of("valid", true, "operations", List.of("echo", "store")), result.get("retrieveWSDLOperationsFromServiceId"));
        assertEquals(List.of(Map.of("bindingName", "FileBinding", "operationName", "store", "mimeParts", Map.of("file", "application/octet-stream"))),
            result.get("retrieveWsdlMimeContent"));
        // The two fields treat an unknown id differently: the operations query answers valid false
        // with an empty list, while the MIME query is refused with an error.
        assertEquals(Map.of("valid", false, "operations", List.of()),
            data("{ retrieveWSDLOperationsFromServiceId(serviceId: \"0123\") { valid operations } }", null).get("retrieveWSDLOperationsFromServiceId"));
        assertRefused("{ retrieveWsdlMimeContent(serviceId: \"0123\") { bindingName } }", null, "0123");
    }

    @Test
    void wsdlRequestAndResponseEnvelopesFollowBindingVersionAndStyle() throws Exception {
        final Map<String, Object> result = data("query($s: String) { retrieveWsdlRequestOperations(serviceId: $s) { bindingName requestXml }"
            + " retrieveWsdlResponseOperations(serviceId: $s) { bindingName responseXml } }", Map.of("s", serviceId));
        // Whitespace is stripped so indentation does not matter. This also joins the list's
        // toString separators and the space before xmlns, which is why the expected text reads
        // bindingName=EchoBinding,requestXml= and Envelopexmlns.
        final String requests = result.get("retrieveWsdlRequestOperations").toString().replaceAll("\\s+", "");
        final String responses = result.get("retrieveWsdlResponseOperations").toString().replaceAll("\\s+", "");
        // EchoBinding: SOAP 1.1, document style; FileBinding: SOAP 1.2, rpc style, only the soap:body part "name" in the body
        assertTrue(requests.contains("bindingName=EchoBinding,requestXml=<soapenv:Envelopexmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Header/><soapenv:Body><ns:echoRequestxmlns:ns=\"urn:example:echo\"/></soapenv:Body></soapenv:Envelope>"), requests);
        assertTrue(requests.contains("bindingName=FileBinding,requestXml=<soapenv:Envelopexmlns:soapenv=\"http://www.w3.org/2003/05/soap-envelope\">"
            + "<soapenv:Header/><soapenv:Body><ns:storexmlns:ns=\"urn:example:echo:file\"><name/></ns:store></soapenv:Body></soapenv:Envelope>"), requests);
        // Responses follow the same rules: the document-style echo gives an empty echoResponse
        // element, while the rpc-style store wraps its part id.
        assertTrue(responses.contains("<ns:echoResponsexmlns:ns=\"urn:example:echo\"/>"), responses);
        assertTrue(responses.contains("<ns:storeResponsexmlns:ns=\"urn:example:echo:file\"><id/></ns:storeResponse>"), responses);
        assertRefused("{ retrieveWsdlRequestOperations(serviceId: \"0123\") { bindingName } }", null, "0123");
    }

    @Test
    void prettifyXmlIndentsAndRefusesBrokenXml() throws Exception {
        // The expected output has two-space indentation with each child on its own line, and the
        // single-quoted attribute comes back in double quotes. The whitespace between siblings is
        // dropped, and there is neither a trailing newline nor an XML declaration.
        assertEquals("<a>\n  <b x=\"1\">t</b>\n  <c/>\n</a>", data("{ prettifyXml(xmlInput: \"<a><b x='1'>t</b>  <c/></a>\") }", null).get("prettifyXml"));
        // The mismatched end tag is refused as a GraphQL error whose text names the end-tag.
        assertRefused("{ prettifyXml(xmlInput: \"<a><b></a>\") }", null, "end-tag");
    }

    @Test
    void validateXsltStyleSheetCompilesAndChecksTheVersion() throws Exception {
        final String query = "query($x: String, $v: String) { validateXsltStyleSheet(xsltStylesheet: $x, xsltVersion: $v) { valid description } }";
        // xsl:sequence and the range expression 1 to 3 do not exist in XSLT 1.0, so the same sheet
        // must pass as 3.0 and fail as 1.0.
        final String stylesheet = "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/\"><xsl:sequence select=\"1 to 3\"/></xsl:template></xsl:stylesheet>";
        assertEquals(true, field(field(data(query, Map.of("x", stylesheet, "v", "3.0")), "validateXsltStyleSheet"), "valid"));
        // No v variable is passed, so xsltVersion is null. The sheet imports lib.xsl from the test
        // server, so it is valid only if that fetch succeeds.
        assertEquals(true, field(field(data(query, Map.of("x", importing(base + "/lib.xsl"))), "validateXsltStyleSheet"), "valid"));
        // There are three refusals: a version mismatch, an unknown xsl instruction, and markup
        // that is not well formed. Each must give valid false rather than an error.
        for (Map<String, Object> invalid : List.of(Map.<String, Object>of("x", stylesheet, "v", "1.0"),
                Map.<String, Object>of("x", stylesheet.replace("xsl:sequence", "xsl:frobnicate"), "v", "3.0"),
                Map.<String, Object>of("x", "<xsl:stylesheet", "v", "3.0"))) {
            assertEquals(false, field(field(data(query, invalid), "validateXsltStyleSheet"), "valid"), invalid.toString());
        }
    }

    private static String importing(String href) {
        // Builds a 1.0 stylesheet whose only content is an import of href, so validating it forces
        // the service to load href.
        return "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:import href=\"" + href + "\"/></xsl:stylesheet>";
    }

    @Test
    void validateXacmlPolicyAcceptsPoliciesOfXacml2And3() throws Exception {
        final String query = "query($p: String) { validateXacmlPolicy(xacmlPolicy: $p) { valid } }";
        // A PolicySet in the XACML 2.0 namespace and a Policy in the 3.0 namespace are accepted. A
        // Rule as the root, a Policy with no namespace, and unclosed markup are all rejected with
        // valid false.
        for (String valid : List.of("<PolicySet xmlns=\"urn:oasis:names:tc:xacml:2.0:policy:schema:os\"/>",
                "<Policy xmlns=\"urn:oasis:names:tc:xacml:3.0:core:schema:wd-17\"/>")) {
            assertEquals(Map.of("valid", true), data(query, Map.of("p", valid)).get("validateXacmlPolicy"));
        }
        for (String invalid : List.of("<Rule xmlns=\"urn:oasis:names:tc:xacml:3.0:core:schema:wd-17\"/>", "<Policy/>", "<Policy")) {
            assertEquals(Map.of("valid", false), data(query, Map.of("p", invalid)).get("validateXacmlPolicy"));
        }
    }

    @Test
    void processWsdlReadsImportsFromTheGivenResourcesOrTheNetwork() throws Exception {
        final String query = "query($r: WsdlProcessRequestDTOInput!) { processWsdl(request: $r) { success errors wsdlFilename resourceCount"
            + " wsdlResources { uri } serviceInfo { serviceName soapVersion targetNamespace operations } endpoints { soapVersion url portName } } }";
        // Fetched from the test server, the WSDL pulls in calc.xsd through its schema import. That
        // schema is the single entry in wsdlResources, named by its absolute url after resolution
        // against the WSDL url.
        final Map<String, Object> fetched = field(data(query, Map.of("r", Map.of("wsdlUrl", base + "/calc.wsdl"))), "processWsdl");
        assertEquals(true, fetched.get("success"));
        assertEquals("calc.wsdl", fetched.get("wsdlFilename"));
        assertEquals(List.of(Map.of("uri", base + "/calc.xsd")), fetched.get("wsdlResources"));
        assertEquals(Map.of("serviceName", "CalcService", "soapVersion", "SOAP_1_1", "targetNamespace", "urn:calc", "operations", List.of("add")),
            fetched.get("serviceInfo"));
        assertEquals(List.of(Map.of("soapVersion", "SOAP_1_1", "url", "http://127.0.0.1:9/calc", "portName", "CalcPort")), fetched.get("endpoints"));
        // These uris use the reserved .invalid top-level domain, which never resolves, so success
        // proves both documents came from the given list. resourceCount is 1 although two entries
        // are given, which matches counting only the imported schema and not the WSDL itself.
        final Map<String, Object> given = field(data(query, Map.of("r", Map.of("wsdlUrl", "http://offline.invalid/a/calc.wsdl", "wsdlResources", List.of(
            Map.of("uri", "http://offline.invalid/a/calc.xsd", "content", FILES.get("/calc.xsd")),
            Map.of("uri", "http://offline.invalid/a/calc.wsdl", "content", WSDL))))), "processWsdl");
        assertEquals(true, given.get("success"), given.toString());
        assertEquals(1, given.get("resourceCount"));
        // A failed import yields success false, with the failing location and status in errors,
        // not a GraphQL error.
        final Map<String, Object> broken = field(data(query, Map.of("r", Map.of("wsdlUrl", base + "/broken.wsdl"))), "processWsdl");
        assertFalse((Boolean) broken.get("success"));
        assertTrue(broken.get("errors").toString().contains("missing.xsd: HTTP status 404"), broken.toString());
        // With no wsdlUrl and only a truncated WSDL among the resources, processing fails with
        // success false rather than an error.
        assertEquals(false, field(field(data(query, Map.of("r", Map.of("wsdlResources", List.of(Map.of("uri", "x.wsdl", "content", "<definitions"))))),
            "processWsdl"), "success"));
    }
}
