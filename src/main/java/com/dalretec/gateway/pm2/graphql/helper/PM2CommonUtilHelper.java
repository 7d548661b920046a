/*
 * Validates that a DOM document is XSLT, reporting any failure as a SAXException.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.util.ExceptionUtils;
import com.dalretec.util.TextUtils;
import com.dalretec.xml.xslt.XsltUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class PM2CommonUtilHelper {

    public static void docIsXsl(Document doc, String sourcePath) throws SAXException {
        List<String> errorList = new ArrayList<>();
        try {
            XsltUtil.checkXsltSyntax(doc, sourcePath, new ErrorCollector(errorList));
        } catch (Exception e) {
            // The caught exception's message is followed by each error collected into errorList,
            // one per line, with the original kept as the cause.
            throw new SAXException(ExceptionUtils.getMessage(e) + "\n" + TextUtils.join("\n", errorList), e);
        }
    }
}
