package com.dalretec.gateway.pm2.graphql.service;

import com.dalretec.gateway.common.admin.FolderAdmin;
import com.dalretec.gateway.common.cluster.ClusterPropertyDescriptor;
import com.dalretec.gateway.common.cluster.ClusterStatusAdmin;
import com.dalretec.gateway.common.service.ServiceAdmin;
import com.dalretec.gateway.common.transport.TransportAdmin;
import com.dalretec.gateway.common.transport.TransportDescriptor;
import com.dalretec.gateway.pm2.graphql.beans.PM2EntityPropertyInput;
import com.dalretec.gateway.pm2.graphql.beans.entity.AssertionExtensionMethodResult;
import com.dalretec.gateway.pm2.graphql.beans.entity.CharsetsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.CipherSuitesDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.ClusterPropertyNamesDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.DateTimeValidatorResultDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.InterfaceTagDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.InterfaceTagInput;
import com.dalretec.gateway.pm2.graphql.beans.entity.InterfaceTagsResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.NetworkInterfacesDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.PM2ValidationResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.PublishInternalService;
import com.dalretec.gateway.pm2.graphql.beans.entity.PublishInternalServiceResponseDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.SecurityTokenTypesDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.ServiceTemplateDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.TLSProtocolsDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.TransportProtocolDTO;
import com.dalretec.gateway.pm2.graphql.helper.AssertionExtensionHelper;
import com.dalretec.gateway.pm2.graphql.helper.CharsetHelper;
import com.dalretec.gateway.pm2.graphql.helper.DateTimeValidator;
import com.dalretec.gateway.pm2.graphql.helper.InterfaceTagHelper;
import com.dalretec.gateway.pm2.graphql.helper.PublishInternalServiceHelper;
import com.dalretec.gateway.pm2.graphql.helper.TransportProtocolMapper;
import com.dalretec.policy.AssertionRegistry;
import com.dalretec.util.ExceptionUtils;

import io.leangen.graphql.annotations.GraphQLArgument;
import io.leangen.graphql.annotations.GraphQLMutation;
import io.leangen.graphql.annotations.GraphQLNonNull;
import io.leangen.graphql.annotations.GraphQLQuery;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.context.ApplicationContext;

public class PM2CoreService {

    private final ServiceAdmin serviceAdmin;
    private final TransportAdmin transportAdmin;
    private final ClusterStatusAdmin clusterStatusAdmin;
    private final AssertionExtensionHelper assertionExtensionHelper;
    private final InterfaceTagHelper interfaceTagHelper;
    private final PublishInternalServiceHelper publishInternalServiceHelper;

    private static final String[] beanNames;

    // Bean names are stored encoded and decoded once when the class is loaded.
    static {
        String[] names = new String[5];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        if (length == 0) { java.util.Arrays.fill(names, ""); beanNames = names; } else
        outer:
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(toMaskedChars(chunk));
                switch (stage) {
                    case 0:
                        names[index++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        beanNames = names;
                        break outer;
                    default:
                        names[index++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0011';
                        position = -1;
                        break;
                }
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }


    public PM2CoreService(ApplicationContext applicationContext) {
        this.serviceAdmin = applicationContext.getBean(ServiceAdmin.class);
        this.transportAdmin = applicationContext.getBean(TransportAdmin.class);
        this.clusterStatusAdmin = applicationContext.getBean(ClusterStatusAdmin.class);
        FolderAdmin folderAdmin = applicationContext.getBean(FolderAdmin.class);
        AssertionRegistry assertionRegistry = applicationContext.getBean(AssertionRegistry.class);
        this.assertionExtensionHelper = new AssertionExtensionHelper(assertionRegistry);
        this.interfaceTagHelper = new InterfaceTagHelper(clusterStatusAdmin, transportAdmin);
        this.publishInternalServiceHelper = new PublishInternalServiceHelper(serviceAdmin, folderAdmin);


    }

    @GraphQLQuery(name = "tlsCipherSuites")
    public CipherSuitesDTO getCipherSuites() {
        return new CipherSuitesDTO(transportAdmin);
    }

    @GraphQLQuery(name = "tlsVersions")
    public TLSProtocolsDTO getTlsVersions() {
        return new TLSProtocolsDTO(transportAdmin);
    }

    @GraphQLQuery(name = "networkInterfaces")
    public NetworkInterfacesDTO getNetworkInterfaces() {
        return new NetworkInterfacesDTO(transportAdmin, clusterStatusAdmin);
    }

    @GraphQLQuery(name = "interfaceTags")
    public InterfaceTagsResponseDTO getInterfaceTags() {
        return interfaceTagHelper.getAllTags();
    }

    @GraphQLQuery(name = "interfaceTag")
    public InterfaceTagDTO getInterfaceTag(
            @GraphQLArgument(name = "name") @GraphQLNonNull String name) {
        return interfaceTagHelper.getTagByName(name);
    }

    @GraphQLMutation(name = "createInterfaceTag")
    public InterfaceTagsResponseDTO createInterfaceTag(
            @GraphQLArgument(name = "input") @GraphQLNonNull InterfaceTagInput input) {
        return interfaceTagHelper.createTag(input);
    }

    @GraphQLMutation(name = "updateInterfaceTag")
    public InterfaceTagsResponseDTO updateInterfaceTag(
            @GraphQLArgument(name = "name") @GraphQLNonNull String name,
            @GraphQLArgument(name = "input") @GraphQLNonNull InterfaceTagInput input) {
        return interfaceTagHelper.updateTag(name, input);
    }

    @GraphQLMutation(name = "deleteInterfaceTag")
    public InterfaceTagsResponseDTO deleteInterfaceTag(
            @GraphQLArgument(name = "name") @GraphQLNonNull String name) {
        return interfaceTagHelper.deleteTag(name);
    }

    @GraphQLQuery(name = "validateDateTime")
    public DateTimeValidatorResultDTO validateDateTime(
            @GraphQLArgument(name = "format") @GraphQLNonNull String format,
            @GraphQLArgument(name = "input") String input,
            @GraphQLArgument(name = "offset") String offset,
            @GraphQLArgument(name = "offsetUnit") int offsetUnit) {
        return new DateTimeValidatorResultDTO(
                DateTimeValidator.INSTANCE.validateFormat(format),
                () -> DateTimeValidator.INSTANCE.preview(format, input, offset, offsetUnit));
    }

    @GraphQLQuery
    public ClusterPropertyDescriptor clusterPropertyDescriptorByName(
            @GraphQLArgument(name = "name", description = "Name of the registered cluster property")
            @GraphQLNonNull String name) {
        return clusterStatusAdmin.getPropertyDescriptorByName(name);
    }

    @GraphQLQuery
    public Collection<ClusterPropertyDescriptor> clusterPropertyDescriptors() {
        return clusterStatusAdmin.getAllPropertyDescriptors();
    }

    /**
     * List of all cluster property names
     * @return dto
     */
    @GraphQLQuery
    public ClusterPropertyNamesDTO clusterPropertyNames() {
        return new ClusterPropertyNamesDTO(clusterStatusAdmin);
    }

    @GraphQLQuery
    public AssertionExtensionMethodResult invokeAssertionExtensionMethod(
            @GraphQLArgument(name = "configName")
            @GraphQLNonNull String configName,
            @GraphQLArgument(name = "methodName")
            @GraphQLNonNull String methodName,
            @GraphQLArgument(name = "args")
            List<PM2EntityPropertyInput> args) {
        return assertionExtensionHelper.invoke(configName, methodName, args);
    }

    @GraphQLQuery(name = "securityTokenTypes")
    public SecurityTokenTypesDTO getSecurityTokenTypes() {
        return new SecurityTokenTypesDTO();
    }

    @GraphQLQuery(name = "isValidCharset")
    public boolean isValidCharset(
            @GraphQLArgument(name = "charset") @GraphQLNonNull String charset) {
        return CharsetHelper.isValidCharset(charset);
    }

    @GraphQLQuery(name = "charsets")
    public CharsetsDTO charsets() {
        return new CharsetsDTO();
    }

    @GraphQLQuery(name = "")
    public PM2ValidationResponseDTO validateISO8601Timestamp(
            @GraphQLArgument(name = "timestamp")
            @GraphQLNonNull String timestamp) {
        try {
            OffsetDateTime.parse(timestamp);
            return new PM2ValidationResponseDTO(true, "");
        } catch (DateTimeParseException e) {
            return new PM2ValidationResponseDTO(false, ExceptionUtils.getMessage(e));
        }
    }


    @GraphQLQuery(
            name = "transportProtocols",
            description = "Get all available transport protocols with their configuration metadata")
    public List<TransportProtocolDTO> getTransportProtocols() {
        final TransportDescriptor[] infoArray = transportAdmin.getModularConnectorInfo();
        return TransportProtocolMapper.toDTOs(infoArray);
    }

    @GraphQLQuery(name = "transportProtocol", description = "Get a specific transport protocol by scheme")
    public TransportProtocolDTO getTransportProtocol(
            @GraphQLArgument(name = "scheme", description = "Protocol scheme (e.g., 'HTTPS', 'HTTP2')")
            @GraphQLNonNull String scheme) {
        final TransportDescriptor[] infoArray = transportAdmin.getModularConnectorInfo();
        return Arrays.stream(infoArray)
                .filter(d -> scheme.equalsIgnoreCase(d.getScheme()))
                .map(TransportProtocolMapper::toDTO)
                .findFirst()
                .orElse(null);
    }

    @GraphQLQuery(name = "serviceTemplateDetails")
    public List<ServiceTemplateDTO.ServiceTemplateInfo> getServiceTemplateDetails() {
        final ServiceTemplateDTO serviceTemplateDTO = new ServiceTemplateDTO(serviceAdmin);
        return serviceTemplateDTO.getInternalSvcDetails();
    }

    @GraphQLMutation(
            name = "publishInternalService",
            description = "Publish an internal service from a service template (SOAP or non-SOAP)")
    public PublishInternalServiceResponseDTO publishInternalService(
            @GraphQLArgument(
                    name = "input",
                    description = "Template name and optional routing URI and folder path (e.g. \"/\" for root)")
            @GraphQLNonNull PublishInternalService input) {
        return publishInternalServiceHelper.publishInternalService(input);
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
