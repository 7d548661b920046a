/*
 * Holds a binding name, operation name and request XML, set through the all-arguments constructor;
 * the fields are public, so code can also write them directly.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;

/**
 * Represents a WSDL operation request template
 */
@AllArgsConstructor
public class WsdlRequestOperationDTO {
    public String bindingName;
    public String operationName;
    public String requestXml;

    public String getBindingName() {
        return bindingName;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getRequestXml() {
        return requestXml;
    }
}
