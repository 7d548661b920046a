// Stand-in for the hosting gateway's XsltUtil. Not written yet (resources issue): it throws until then.
package com.dalretec.xml.xslt;

import javax.xml.transform.ErrorListener;

import org.w3c.dom.Document;

public final class XsltUtil {

    private XsltUtil() {
    }

    public static void checkXsltSyntax(Document doc, String systemId, ErrorListener errorListener) throws Exception {
        throw new UnsupportedOperationException("checkXsltSyntax");
    }
}
