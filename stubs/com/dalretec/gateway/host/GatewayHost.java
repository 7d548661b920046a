// Stand-in for the gateway that hosts this module: builds the Spring context of admin stand-ins from a settings file
// (stubs/gateway.properties, or the file the system property gateway.settings names) and serves POST /graphql on
// 127.0.0.1 at the port named by host.port.
package com.dalretec.gateway.host;

import com.dalretec.gateway.common.admin.FolderAdmin;
import com.dalretec.gateway.common.cassandra.CassandraConnectionManagerAdmin;
import com.dalretec.gateway.common.cluster.ClusterStatusAdmin;
import com.dalretec.gateway.common.jdbc.JdbcAdmin;
import com.dalretec.gateway.common.resources.ResourceAdmin;
import com.dalretec.gateway.common.security.TrustedCertAdmin;
import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.common.transport.TransportAdmin;
import com.dalretec.gateway.common.transport.ftp.FtpAdmin;
import com.dalretec.gateway.pm2.graphql.beans.PM2GraphQLRequest;
import com.dalretec.gateway.pm2.graphql.service.PM2GraphQLService;
import com.dalretec.policy.AssertionRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.springframework.context.support.GenericApplicationContext;

public final class GatewayHost {

    private GatewayHost() {
    }

    public static Path settingsPath() {
        return Path.of(System.getProperty("gateway.settings", "stubs/gateway.properties"));
    }

    public static Properties loadSettings(Path path) throws IOException {
        final Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(path)) {
            settings.load(in);
        }
        return settings;
    }

    /** The context the module is given: every admin stand-in as a bean, each made from the settings it needs. */
    public static GenericApplicationContext buildContext(Path settingsPath) throws Exception {
        final Properties settings = loadSettings(settingsPath);
        final Path dir = settingsPath.toAbsolutePath().getParent();
        final GenericApplicationContext context = new GenericApplicationContext();
        final ServiceAdmin serviceAdmin = new ServiceAdmin(settings, dir);
        final ResourceAdmin resourceAdmin = new ResourceAdmin(settings, dir);
        final AssertionRegistry assertionRegistry = new AssertionRegistry(settings);
        context.registerBean(ServiceAdmin.class, () -> serviceAdmin);
        context.registerBean(TransportAdmin.class, () -> new TransportAdmin(settings));
        context.registerBean(ClusterStatusAdmin.class, () -> new ClusterStatusAdmin(settings));
        context.registerBean(FolderAdmin.class, () -> new FolderAdmin(settings.getProperty("folders", "")));
        context.registerBean(AssertionRegistry.class, () -> assertionRegistry);
        context.registerBean(JdbcAdmin.class, () -> new JdbcAdmin(settings));
        context.registerBean(CassandraConnectionManagerAdmin.class, () -> new CassandraConnectionManagerAdmin(settings));
        context.registerBean(FtpAdmin.class, FtpAdmin::new);
        context.registerBean(ResourceAdmin.class, () -> resourceAdmin);
        context.registerBean(TrustedCertAdmin.class, TrustedCertAdmin::new);
        context.refresh();
        return context;
    }

    public static void main(String[] args) throws Exception {
        final Path settingsPath = settingsPath();
        final int port = Integer.parseInt(loadSettings(settingsPath).getProperty("host.port", "8080"));
        final PM2GraphQLService service = PM2GraphQLService.getInstance(buildContext(settingsPath));
        final ObjectMapper mapper = new ObjectMapper();
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/graphql", exchange -> {
            try (exchange) {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                final byte[] body = mapper.writeValueAsBytes(service.executeGraphQL(
                        mapper.readValue(exchange.getRequestBody(), PM2GraphQLRequest.class)));
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.out.println("Serving POST http://127.0.0.1:" + port + "/graphql");
    }
}
