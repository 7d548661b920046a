package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.transport.SsgConnector;
import com.dalretec.gateway.common.transport.TransportDescriptor;

import io.leangen.graphql.annotations.GraphQLQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * GraphQL DTO representing a transport protocol available on the Gateway.
 * Provides configuration for which tabs, features, and UI elements should be visible
 * for each protocol.
 */
public class TransportProtocolDTO {

    private final TransportDescriptor descriptor;

    // Basic metadata - populated in constructor
    private final String scheme;
    private final String displayName;
    private final String description;
    private final boolean modular;
    private final String modularAssertionClassname;

    // Nested configuration objects - lazy-loaded
    private ProtocolTabsDTO tabs;
    private ProtocolFeaturesDTO features;
    private ServiceResolutionDTO serviceResolution;
    private TLSConfigurationDTO tlsConfiguration;
    private CustomPanelDTO customPanel;


    static {
        String[] decoded = new String[28];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int position = -1;

        // Splits the encoded data into length-prefixed chunks and decodes each one
        if (length == 0) { java.util.Arrays.fill(decoded, ""); lookupStrings = decoded; } else
        outer:
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                String result = decode(prepareChars(chunk));
                switch (state) {
                    case 0:
                        decoded[count++] = result;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = result;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0003';
                        position = -1;
                        break;
                }
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                state = 0;
            }
        }
    }

    // Constructors
    public TransportProtocolDTO(final TransportDescriptor descriptor) {
        this.descriptor = descriptor;
        this.scheme = descriptor.getScheme();
        this.displayName = descriptor.getDisplayName();
        this.description = descriptor.getDescription();
        this.modular = descriptor.getModularAssertionClassname() != null;
        this.modularAssertionClassname = descriptor.getModularAssertionClassname();
    }

    // Basic property getters
    @GraphQLQuery(name = "scheme", description = "Protocol scheme identifier (e.g., 'HTTPS', 'HTTP2')")
    public String getScheme() {
        return scheme;
    }

    @GraphQLQuery(name = "displayName", description = "Human-readable protocol name")
    public String getDisplayName() {
        return displayName;
    }

    @GraphQLQuery(name = "description", description = "Protocol description")
    public String getDescription() {
        return description;
    }

    @GraphQLQuery(name = "modular", description = "Whether this is a modular connector")
    public boolean isModular() {
        return modular;
    }

    @GraphQLQuery(name = "modularAssertionClassname", description = "Classname of the modular assertion (if modular)")
    public String getModularAssertionClassname() {
        return modularAssertionClassname;
    }

    // Configuration property getters
    @GraphQLQuery(name = "tabs", description = "Configuration for which tabs should be visible")
    public ProtocolTabsDTO getTabs() {
        if (tabs == null) {
            tabs = buildTabs();
        }
        return tabs;
    }

    @GraphQLQuery(name = "features", description = "Configuration for enabled features checkboxes")
    public ProtocolFeaturesDTO getFeatures() {
        if (features == null) {
            features = buildFeatures();
        }
        return features;
    }

    @GraphQLQuery(name = "serviceResolution", description = "Configuration for service resolution options")
    public ServiceResolutionDTO getServiceResolution() {
        if (serviceResolution == null) {
            serviceResolution = buildServiceResolution();
        }
        return serviceResolution;
    }

    @GraphQLQuery(name = "tlsConfiguration", description = "TLS/SSL configuration options")
    public TLSConfigurationDTO getTlsConfiguration() {
        if (tlsConfiguration == null) {
            tlsConfiguration = buildTlsConfiguration();
        }
        return tlsConfiguration;
    }

    @GraphQLQuery(name = "customPanel", description = "Custom panel configuration for 'Other Settings' tab")
    public CustomPanelDTO getCustomPanel() {
        if (customPanel == null) {
            customPanel = buildCustomPanel();
        }
        return customPanel;
    }

    // Getter for descriptor (package-private)
    TransportDescriptor getDescriptor() {
        return descriptor;
    }

    // Private builder methods
    private ProtocolTabsDTO buildTabs() {
        return new ProtocolTabsDTO(
            descriptor.isUsesTls(),
            descriptor.isHttpBased(),
            descriptor.isFtpBased(),
                descriptor.isHttpBased() || descriptor.isSupportsPrivateThreadPool(),
            descriptor.getCustomPropertiesPanelClassname() != null
        );
    }

    private ProtocolFeaturesDTO buildFeatures() {
        List<String> endpoints = new ArrayList<>();
        if (descriptor.getSupportedEndpoints() != null) {
            for (SsgConnector.Endpoint endpoint : descriptor.getSupportedEndpoints()) {
                endpoints.add(endpoint.name());
            }
        }

        return new ProtocolFeaturesDTO(
            endpoints,
            descriptor.isSupportsPrivateThreadPool(),
            descriptor.isDisableBuiltInServices()
        );
    }

    private ServiceResolutionDTO buildServiceResolution() {
        return new ServiceResolutionDTO(
            descriptor.isSupportsHardwiredServiceResolution(),
            descriptor.isRequiresHardwiredServiceResolutionAlways(),
            descriptor.isRequiresHardwiredServiceResolutionForNonXml(),
            descriptor.isSupportsSpecifiedContentType(),
            descriptor.isRequiresSpecifiedContentType()
        );
    }

    private TLSConfigurationDTO buildTlsConfiguration() {
        List<String> supportedVersions = descriptor.getSupportedTlsVersions() != null
            ? new ArrayList<>(descriptor.getSupportedTlsVersions())
            : Collections.emptyList();

        List<String> supportedCipherSuites = new ArrayList<>();

        if(descriptor.getEnabledCipherSuites()!=null){
            // enabled cipher suites can be null
            supportedCipherSuites = Arrays.asList(descriptor.getEnabledCipherSuites());
        }

        return new TLSConfigurationDTO(
            descriptor.isUsesTls(),
            supportedVersions,
            supportedCipherSuites
        );
    }

    private CustomPanelDTO buildCustomPanel() {
        String panelClassname = descriptor.getCustomPropertiesPanelClassname();

        if (panelClassname == null) {
            return new CustomPanelDTO(false, null, null, Collections.emptyList());
        }

        String panelType = classifyPanel(panelClassname);
        List<CustomPropertyDTO> properties = buildCustomProperties(panelType);

        return new CustomPanelDTO(true, panelType, panelClassname, properties);
    }

    private String classifyPanel(final String panelClassname) {
        if (panelClassname == null) {
            return null;
        }

        if (panelClassname.contains(lookupStrings[15])) {
            return lookupStrings[19];
        } else if (panelClassname.contains(lookupStrings[22])) {
            return lookupStrings[10];
        } else if (panelClassname.contains(lookupStrings[27])) {
            return lookupStrings[7];
        }

        return lookupStrings[16];
    }

    private List<CustomPropertyDTO> buildCustomProperties(final String panelType) {
        if (panelType == null) {
            return Collections.emptyList();
        }

        List<CustomPropertyDTO> result;

        if (panelType.equals(lookupStrings[12])) {
            result = buildNoProperties();
        } else if (panelType.equals(lookupStrings[13])) {
            result = buildIntegerProperties();
        } else if (panelType.equals(lookupStrings[24])) {
            result = buildWebsocketProperties();
        } else {
            result = Collections.emptyList();
        }

        return result;
    }

    private List<CustomPropertyDTO> buildWebsocketProperties() {
        List<CustomPropertyDTO> properties = new ArrayList<>();

        if (lookupStrings[0].equalsIgnoreCase(scheme)) {
            properties.add(new CustomPropertyDTO(
                SsgConnector.PROP_ENABLE_WEBSOCKET,
                lookupStrings[3],
                lookupStrings[18],
                CustomPropertyDTO.PropertyType.BOOLEAN,
                CustomPropertyDTO.ControlType.CHECKBOX,
                null,
                false,
                null,
                new PropertyValidationDTO(false, null, null, null, null)
            ));
        }

        return properties;
    }

    private List<CustomPropertyDTO> buildIntegerProperties() {
        List<CustomPropertyDTO> properties = new ArrayList<>();

        properties.add(new CustomPropertyDTO(
            lookupStrings[25],
            lookupStrings[20],
            lookupStrings[21],
            CustomPropertyDTO.PropertyType.INTEGER,
            CustomPropertyDTO.ControlType.SPINNER,
            lookupStrings[11],
            null,
            null,
            new PropertyValidationDTO(false, 1, Integer.MAX_VALUE, null, lookupStrings[2])
        ));

        properties.add(new CustomPropertyDTO(
            lookupStrings[1],
            lookupStrings[23],
            lookupStrings[17],
            CustomPropertyDTO.PropertyType.INTEGER,
            CustomPropertyDTO.ControlType.SPINNER,
            lookupStrings[26],
            null,
            null,
            new PropertyValidationDTO(false, 0, Integer.MAX_VALUE, null, lookupStrings[14])
        ));

        properties.add(new CustomPropertyDTO(
            lookupStrings[6],
            lookupStrings[5],
            lookupStrings[4],
            CustomPropertyDTO.PropertyType.INTEGER,
            CustomPropertyDTO.ControlType.SPINNER,
            lookupStrings[8],
            null,
            null,
            new PropertyValidationDTO(false, 1, Integer.MAX_VALUE, null, lookupStrings[9])
        ));

        return properties;
    }

    private List<CustomPropertyDTO> buildNoProperties() {
        return Collections.emptyList();
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 75);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char current = chars[index];
            int key;
            switch (index % 7) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 117;
                    break;
                case 5:
                    key = 75;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[index] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings;
}
