/*
 * Publishes a service from a named template after checks that are done in order and stop at the
 * first failure: a template name is required and must match a template, the folder path must
 * resolve, and no published service may already use the routing URI. Each refusal is returned as
 * an error response rather than thrown. On success the new service is saved and returned with a
 * message.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.admin.FolderAdmin;
import com.dalretec.gateway.common.service.PublishedService;
import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.common.service.ServiceTemplate;
import com.dalretec.gateway.pm2.graphql.beans.entity.PublishInternalService;
import com.dalretec.gateway.pm2.graphql.beans.entity.PublishInternalServiceResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.PublishedServiceDTO;

import lombok.RequiredArgsConstructor;

/**
 * Publishes an internal service from one of the gateway's service templates.
 */
@RequiredArgsConstructor
public class PublishInternalServiceHelper {

    private final ServiceAdmin serviceAdmin;
    private final FolderAdmin folderAdmin;

    public PublishInternalServiceResponseDTO publishInternalService(PublishInternalService input) {
        final String templateName = input.getTemplateName();
        if (templateName == null || templateName.isBlank()) {
            return PublishInternalServiceResponseDTO.error("A template name is required");
        }
        // The name must match exactly, case included; among several templates with that name, the
        // first listed wins.
        final ServiceTemplate template = serviceAdmin.findAllTemplates().stream()
                .filter(t -> t.getName().equals(templateName)).findFirst().orElse(null);
        if (template == null) {
            return PublishInternalServiceResponseDTO.error("No service template named " + templateName);
        }
        // An absent or blank folder path means the root "/".
        final String path = input.getFolderPath() == null || input.getFolderPath().isBlank() ? "/" : input.getFolderPath();
        // The returned string is what the new service stores as its folder.
        final String folder = folderAdmin.findByPath(path);
        if (folder == null) {
            return PublishInternalServiceResponseDTO.error("No folder at " + path);
        }
        // Without a given routing URI, the template's default prefix is used, which may itself be
        // null.
        final String routingUri = input.getRoutingUri() == null || input.getRoutingUri().isBlank()
                ? template.getDefaultUriPrefix() : input.getRoutingUri();
        // A null routing URI never counts as taken, so it passes this check.
        if (serviceAdmin.findAllPublishedServices().stream().anyMatch(s -> routingUri != null && routingUri.equals(s.getRoutingUri()))) {
            return PublishInternalServiceResponseDTO.error("A published service already has the routing URI " + routingUri);
        }
        final PublishedService service = new PublishedService();
        // The service is named after the template; the input supplies no name.
        service.setName(template.getName());
        service.setRoutingUri(routingUri);
        service.setFolderPath(folder);
        service.setSoap(template.getType() == ServiceTemplate.Type.SOAP);
        service.setWsdl(template.getWsdl());
        serviceAdmin.savePublishedService(service);
        return PublishInternalServiceResponseDTO.success(new PublishedServiceDTO(service),
                "Published " + service.getName() + " at " + routingUri);
    }
}
