// Stand-in for the hosting gateway's ServiceAdmin: templates from the settings file (service.templates=NAME,...;
// service.template.NAME.type/uriPrefix/wsdl, the WSDL a file beside the settings); published services in memory.
package com.dalretec.gateway.common.service;

import com.dalretec.objectmodel.Goid;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Templates are read once, an unreadable WSDL file ending construction with UncheckedIOException,
 * while a missing wsdl key gives null; services are kept by the hex form of a random Goid, and
 * lookup lowercases the id first.
 */
public class ServiceAdmin {

    private final List<ServiceTemplate> templates = new ArrayList<>();
    private final Map<String, PublishedService> services = new ConcurrentHashMap<>();

    public ServiceAdmin(Properties settings, Path settingsDir) {
        for (String name : settings.getProperty("service.templates", "").split(",")) {
            if (name.isBlank()) {
                continue;
            }
            final String prefix = "service.template." + name.trim() + ".";
            final String wsdlFile = settings.getProperty(prefix + "wsdl");
            try {
                templates.add(new ServiceTemplate(name.trim(),
                        ServiceTemplate.Type.valueOf(settings.getProperty(prefix + "type", "NON_SOAP")),
                        settings.getProperty(prefix + "uriPrefix"),
                        wsdlFile == null ? null : Files.readString(settingsDir.resolve(wsdlFile))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public Collection<ServiceTemplate> findAllTemplates() {
        return templates;
    }

    public Collection<PublishedService> findAllPublishedServices() {
        return services.values();
    }

    /** Saves the service under a new Goid and answers it. */
    public Goid savePublishedService(PublishedService service) {
        service.setGoid(new Goid(UUID.randomUUID().toString().replace("-", "")));
        services.put(service.getGoid().toHexString(), service);
        return service.getGoid();
    }

    /** The published service with that id, or null. */
    public PublishedService findServiceByID(String id) {
        return id == null ? null : services.get(id.toLowerCase());
    }
}
