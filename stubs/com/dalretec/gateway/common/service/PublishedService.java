// Stand-in for the hosting gateway's PublishedService: a service published on the gateway.
package com.dalretec.gateway.common.service;

import com.dalretec.objectmodel.Goid;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PublishedService {
    private Goid goid;
    private String name;
    private String routingUri;
    private String folderPath;
    private boolean soap;
    private String wsdl;
}
