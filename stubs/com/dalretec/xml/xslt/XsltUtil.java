// Stand-in for the hosting gateway's XsltUtil: checks a stylesheet by compiling it with Saxon-HE (XSLT 1.0, 2.0, 3.0).
package com.dalretec.xml.xslt;

import java.io.IOException;
import java.net.URI;
import java.net.URLConnection;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XsltCompiler;

import org.w3c.dom.Document;

public final class XsltUtil {

    private static final int FETCH_TIMEOUT_MILLIS = 10000;

    private XsltUtil() {
    }

    /** Compiles the stylesheet, reporting to the listener; throws when it does not compile or an import gives no answer within 10 s. */
    public static void checkXsltSyntax(Document doc, String systemId, ErrorListener errorListener) throws Exception {
        final XsltCompiler compiler = new Processor(false).newXsltCompiler();
        compiler.setErrorListener(errorListener);
        compiler.setURIResolver((href, base) -> {
            try {
                final URI uri = base == null ? URI.create(href) : URI.create(base).resolve(href);
                final URLConnection connection = uri.toURL().openConnection();
                connection.setConnectTimeout(FETCH_TIMEOUT_MILLIS);
                connection.setReadTimeout(FETCH_TIMEOUT_MILLIS);
                return new StreamSource(connection.getInputStream(), uri.toString());
            } catch (IOException | IllegalArgumentException e) {
                throw new TransformerException(e.getMessage(), e);
            }
        });
        compiler.compile(new DOMSource(doc, systemId));
    }
}
