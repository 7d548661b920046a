package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.resources.ResourceAdmin;
import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.DocType;
import com.dalretec.gateway.pm2.graphql.beans.entity.PM2ValidationResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.URLResourceDocumentDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.XmlSchemaDetailsFromServiceDTO;
import com.dalretec.json.JsonSchemaVersion;

import lombok.RequiredArgsConstructor;

/**
 * Resource, schema, XSLT and XACML checks. Not written yet (resources issue): each member throws until then.
 */
@RequiredArgsConstructor
public class PM2ResourcesHelper {

    private final ServiceAdmin serviceAdmin;
    private final ResourceAdmin resourceAdmin;

    public URLResourceDocumentDTO retrieveDocumentFromUrl(String url, DocType docType) {
        throw new UnsupportedOperationException("retrieveDocumentFromUrl");
    }

    public URLResourceDocumentDTO validateJsonSchemaDocument(String document, JsonSchemaVersion version) {
        throw new UnsupportedOperationException("validateJsonSchemaDocument");
    }

    public URLResourceDocumentDTO validateXmlSchemaContent(String url, String xml) {
        throw new UnsupportedOperationException("validateXmlSchemaContent");
    }

    public XmlSchemaDetailsFromServiceDTO retrieveXMLSchemaFromService(String serviceId) {
        throw new UnsupportedOperationException("retrieveXMLSchemaFromService");
    }

    public String prettifyXml(String xml) {
        throw new UnsupportedOperationException("prettifyXml");
    }

    public PM2ValidationResponseDTO validateXsltStyleSheet(String xslt, String version) {
        throw new UnsupportedOperationException("validateXsltStyleSheet");
    }

    public PM2ValidationResponseDTO validateXacmlPolicy(String policy) {
        throw new UnsupportedOperationException("validateXacmlPolicy");
    }
}
