// Stand-in for the hosting gateway's ServiceTemplate: an internal service template read from the settings file.
package com.dalretec.gateway.common.service;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ServiceTemplate {

    public enum Type { SOAP, NON_SOAP }

    private final String name;
    private final Type type;
    private final String defaultUriPrefix;
    private final String wsdl;
}
