/*
 * Serves FTP server configuration metadata: each top-level getter forwards to the
 * FTPConnectionHelper given to the constructor, which returns lists of the three nested immutable
 * value types for protocols, commands and outcomes.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.pm2.graphql.helper.FTPConnectionHelper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@AllArgsConstructor
public class FTPServerConfigDTO {
    /**
     * The only state; nothing is cached, so every getter call reaches the helper, and a null
     * helper makes each getter throw NullPointerException.
     */
    private final FTPConnectionHelper helper;

    public List<FTPProtocol> getProtocols() {
        return helper.getProtocols();
    }

    public List<FTPCommand> getCommands() {
        return helper.getCommands();
    }
    public List<FTPOutcome> getOutcomes() {
        return helper.getOutcomes();
    }


    /**
     * Fields are final and set by the generated constructor in declaration order.
     */
    @RequiredArgsConstructor
    public static class FTPCommand {
        @Getter
        private final String command;
        @Getter
        private final String description;
        @Getter
        private final boolean argumentRequired;
        @Getter
        private final boolean argumentAccepted;
    }

    @RequiredArgsConstructor
    public static class FTPOutcome {
        @Getter
        private final int outcome;
        @Getter
        private final String description;
    }

    @RequiredArgsConstructor
    public static class FTPProtocol {
        @Getter
        private final String protocol;
        @Getter
        private final String description;
    }
}
