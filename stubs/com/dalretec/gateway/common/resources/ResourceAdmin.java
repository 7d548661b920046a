// Stand-in for the hosting gateway's ResourceAdmin: global resources read from the files the settings list
// (resources=NAME,...; resource.NAME.uri/type/publicId/file), and http(s) fetches with java.net.http.
package com.dalretec.gateway.common.resources;

import com.dalretec.objectmodel.FindException;
import com.dalretec.objectmodel.Goid;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * The constructor reads every listed resource's file at once and numbers each Goid by its
 * position, the first being 31 zeros then 1; lookups scan that list in order and give the first
 * match or null, while resolveResource does one GET following redirects.
 */
public class ResourceAdmin {

    private static final Duration FETCH_TIMEOUT = Duration.ofSeconds(10);

    private final List<ResourceEntry> entries = new ArrayList<>();
    private final HttpClient httpClient = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    public ResourceAdmin(Properties settings, Path settingsDir) throws IOException {
        int count = 0;
        for (String name : settings.getProperty("resources", "").split(",")) {
            if (name.isBlank()) {
                continue;
            }
            final String prefix = "resource." + name.trim() + ".";
            entries.add(new ResourceEntry(new Goid(String.format("%032x", ++count)),
                    settings.getProperty(prefix + "uri"),
                    ResourceType.valueOf(settings.getProperty(prefix + "type", "XML_SCHEMA")),
                    settings.getProperty(prefix + "publicId"),
                    Files.readString(settingsDir.resolve(settings.getProperty(prefix + "file")))));
        }
    }

    public ResourceEntry findResourceEntryByUriAndType(String uri, ResourceType type) throws FindException {
        return entries.stream().filter(e -> e.getUri().equals(uri) && (type == null || e.getType() == type))
                .findFirst().orElse(null);
    }

    public Collection<ResourceEntryHeader> findResourceHeadersByPublicIdentifier(String publicId) throws FindException {
        return entries.stream().filter(e -> publicId.equals(e.getPublicId()))
                .map(e -> new ResourceEntryHeader(e.getGoid())).toList();
    }

    public ResourceEntry findResourceEntryByPrimaryKey(Goid goid) throws FindException {
        return entries.stream().filter(e -> e.getGoid().equals(goid)).findFirst().orElse(null);
    }

    /** Fetches an http or https URL and answers its body; IOException for another scheme, a non-2xx status or no answer within 10 s. */
    public String resolveResource(String url) throws IOException {
        final URI uri = URI.create(url);
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            throw new IOException("Only http and https URLs can be fetched: " + url);
        }
        try {
            final HttpResponse<String> response = httpClient.send(HttpRequest.newBuilder(uri).timeout(FETCH_TIMEOUT).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() / 100 != 2) {
                throw new IOException("HTTP status " + response.statusCode() + " for " + url);
            }
            return response.body();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while fetching " + url, e);
        }
    }
}
