/*
 * Mutable bean of option lists, made with the default no-argument constructor and filled field by
 * field through the generated setters; three nested name/description types describe list entries.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WSSecurityDecorationDTO {

    private List<WSSVersion> versions;
    private List<WSSTimestamp> wssTimestamps;
    /**
     * Array fields have no initializer, so each stays null until its setter is called.
     */
    private String[] digestAlgorithmNames;
    private String[] keyReferences;
    private List<WSSTimestampSignature> timestampSignatures;
    private String[] desAlgorithms;
    private String[] keyEncryptionAlgorithms;
    private String[] encKeyReferences;
    private String[] wsSecureConversationNS;

    /**
     * Each nested type's generated constructor takes name first, then description.
     */
    @AllArgsConstructor
    @Getter
    @Setter
    public static class WSSVersion {
        private String name;
        private String description;
    }

    @Setter
    @AllArgsConstructor
    @Getter
    public static class WSSTimestamp {
        private String name;
        private String description;
    }

    @Setter
    @AllArgsConstructor
    @Getter
    public static class WSSTimestampSignature {
        private String name;
        private String description;
    }
}
