/*
 * Converts transport descriptors to GraphQL DTOs, passing nulls through.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.transport.TransportDescriptor;
import com.dalretec.gateway.pm2.graphql.beans.entity.ProtocolSchemeDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.TransportProtocolDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class TransportProtocolMapper {

    /**
     * Null in gives null out; otherwise the whole descriptor goes to the DTO constructor.
     */
    public static TransportProtocolDTO toDTO(TransportDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }

        return new TransportProtocolDTO(descriptor);
    }

    /**
     * A null array yields an empty list; null elements become null entries, since toDTO returns
     * null for them.
     */
    public static List<TransportProtocolDTO> toDTOs(TransportDescriptor[] descriptors) {
        if (descriptors == null) {
            return Collections.emptyList();
        }

        return Arrays.stream(descriptors)
                .map(TransportProtocolMapper::toDTO)
                .collect(Collectors.toList());
    }

    /**
     * Only the descriptor's scheme is carried into the DTO.
     */
    public static ProtocolSchemeDTO toSchemeDTO(TransportDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }

        return new ProtocolSchemeDTO(descriptor.getScheme());
    }
}
