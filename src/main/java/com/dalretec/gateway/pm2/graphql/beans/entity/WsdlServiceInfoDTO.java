/*
 * Carries a service's name, SOAP version, target namespace and operation names; the operation list
 * starts empty rather than null.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class WsdlServiceInfoDTO {
    private String serviceName;
    private String soapVersion;
    private String targetNamespace;
    private List<String> operations = new ArrayList<>();
}
