/*
 * Builds a new list on each call, holding the name, default URI prefix and service type name of
 * each template that ServiceAdmin.findAllTemplates returns.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.service.ServiceAdmin;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@RequiredArgsConstructor
public class ServiceTemplateDTO {

    private final ServiceAdmin serviceAdmin;

    public List<ServiceTemplateInfo> getInternalSvcDetails() {
        List<ServiceTemplateInfo> serviceTemplateInfoList = new ArrayList<>();

        serviceAdmin.findAllTemplates().forEach( serviceTemplate -> {
            // The service type is sent as the text of getType().name(), so clients see that
            // identifier string and not the type object.
            serviceTemplateInfoList.add(new ServiceTemplateInfo(serviceTemplate.getName(), serviceTemplate.getDefaultUriPrefix(), serviceTemplate.getType().name()));
        });

        return serviceTemplateInfoList;
    }

    /**
     * Lombok gives a mutable holder with getters, setters and an all-arguments constructor taking
     * name, prefix and type in that order.
     */
    @Getter
    @Setter
    @AllArgsConstructor
    public static class ServiceTemplateInfo {
        private String name;
        private String defaultUriPrefix;
        private String serviceType;
    }
}
