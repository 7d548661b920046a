// Stand-in for the hosting gateway's XsltUtil: checks a stylesheet by compiling it with Saxon-HE (XSLT 1.0, 2.0, 3.0).
package com.dalretec.xml.xslt;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XsltCompiler;

import org.w3c.dom.Document;

public final class XsltUtil {

    private XsltUtil() {
    }

    /** Compiles the stylesheet, reporting to the listener; throws when it does not compile. */
    public static void checkXsltSyntax(Document doc, String systemId, ErrorListener errorListener) throws Exception {
        final XsltCompiler compiler = new Processor(false).newXsltCompiler();
        compiler.setErrorListener(errorListener);
        compiler.compile(new DOMSource(doc, systemId));
    }
}
