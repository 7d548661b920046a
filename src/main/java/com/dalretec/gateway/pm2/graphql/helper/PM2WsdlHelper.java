package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.WSDLOperationsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlMimeContentDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlProcessRequestDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlProcessResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlRequestOperationDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.WsdlResponseOperationDTO;

import java.util.Collection;

import lombok.RequiredArgsConstructor;

/**
 * WSDL jobs. Not written yet (resources issue): each member throws until then.
 */
@RequiredArgsConstructor
public class PM2WsdlHelper {

    private final ServiceAdmin serviceAdmin;

    public WSDLOperationsDTO getWsdlOperations(String serviceId) {
        throw new UnsupportedOperationException("getWsdlOperations");
    }

    public Collection<WsdlRequestOperationDTO> retrieveWsdlRequestOperations(String serviceId) {
        throw new UnsupportedOperationException("retrieveWsdlRequestOperations");
    }

    public Collection<WsdlResponseOperationDTO> retrieveWsdlResponseOperations(String serviceId) {
        throw new UnsupportedOperationException("retrieveWsdlResponseOperations");
    }

    public Collection<WsdlMimeContentDTO> retrieveWsdlMimeContent(String serviceId) {
        throw new UnsupportedOperationException("retrieveWsdlMimeContent");
    }

    public WsdlProcessResponseDTO processWsdlRequest(WsdlProcessRequestDTO request) {
        throw new UnsupportedOperationException("processWsdlRequest");
    }
}
