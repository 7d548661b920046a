/*
 * Pairs a binding name and operation name with response XML, set through the all-arguments
 * constructor; the fields are public and can also be written directly.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;

/**
 * Represents a WSDL operation response template
 */
@AllArgsConstructor
public class WsdlResponseOperationDTO {
    public String bindingName;
    public String operationName;
    public String responseXml;

    public String getBindingName() {
        return bindingName;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getResponseXml() {
        return responseXml;
    }
}
