/*
 * Tests an FTP connection through an FtpAdmin and lists FTP commands, protocols and outcomes as
 * DTOs. Protocol and outcome entries take their display text from a static label table, which the
 * static initializer fills by decoding length-prefixed segments before INSTANCE is created.
 * INSTANCE holds no state of its own: its methods read only enums and the static table.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.common.ftp.FtpCommand;
import com.dalretec.gateway.common.transport.ftp.FtpAdmin;
import com.dalretec.gateway.common.transport.ftp.FtpSecurity;
import com.dalretec.gateway.common.transport.ftp.FtpTestException;
import com.dalretec.gateway.pm2.graphql.beans.entity.FTPConnectionInfo;
import com.dalretec.gateway.pm2.graphql.beans.entity.FTPServerConfigDTO;
import com.dalretec.objectmodel.Goid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FTPConnectionHelper {

    /**
     * Assigned inside the static initializer on each of its exit paths, after the label table is
     * set.
     */
    public static final FTPConnectionHelper INSTANCE;

    /**
     * Passes each connection field to testConnection in the positional order it expects, wrapping
     * the password and keystore ids in Goid only when present and passing null otherwise; any
     * FtpTestException propagates.
     */
    public void validateFTPConnection(FtpAdmin ftpAdmin, FTPConnectionInfo connectionInfo) throws FtpTestException {
        ftpAdmin.testConnection(
            connectionInfo.isFtps(),
            connectionInfo.isExplicit(),
            connectionInfo.isVerifyServerCert(),
            connectionInfo.getHostName(),
            connectionInfo.getPort(),
            connectionInfo.getUserName(),
            connectionInfo.getPassword(),
            connectionInfo.getPasswordGoid() != null
                ? new Goid(connectionInfo.getPasswordGoid())
                : null,
            connectionInfo.isUseClientCert(),
            connectionInfo.getClientCertKeystoreId() != null
                ? new Goid(connectionInfo.getClientCertKeystoreId())
                : null,
            connectionInfo.getClientCertKeyAlias(),
            connectionInfo.getDirectory(),
            connectionInfo.getTimeout()
        );
    }

    /**
     * One entry per FtpCommand constant, in declaration order, with its name, description and
     * argument required/accepted flags; the list is unmodifiable.
     */
    public List<FTPServerConfigDTO.FTPCommand> getCommands() {
        return Arrays.stream(FtpCommand.values())
            .map(ftpCommand ->
                new FTPServerConfigDTO.FTPCommand(
                    ftpCommand.name(),
                    ftpCommand.getDescription(),
                    ftpCommand.isArgumentRequired(),
                    ftpCommand.isArgumentAccepted()
                )
            )
            .toList();
    }

    /**
     * New list of three protocols in fixed order (unsecured, implicit FTPS, explicit FTPS), each
     * pairing the FtpSecurity WSP name with a label picked by table index.
     */
    public List<FTPServerConfigDTO.FTPProtocol> getProtocols() {
        List<FTPServerConfigDTO.FTPProtocol> ftpProtocols = new ArrayList<>();
        ftpProtocols.add(
            new FTPServerConfigDTO.FTPProtocol(FtpSecurity.FTP_UNSECURED.getWspName(), labels[1])
        );
        ftpProtocols.add(
            new FTPServerConfigDTO.FTPProtocol(FtpSecurity.FTPS_IMPLICIT.getWspName(), labels[10])
        );
        ftpProtocols.add(
            new FTPServerConfigDTO.FTPProtocol(FtpSecurity.FTPS_EXPLICIT.getWspName(), labels[0])
        );
        return ftpProtocols;
    }

    /**
     * New list of three outcomes with codes 0, 1 and 2, each labelled from a fixed table index.
     */
    public List<FTPServerConfigDTO.FTPOutcome> getOutcomes() {
        List<FTPServerConfigDTO.FTPOutcome> ftpOutcomes = new ArrayList<>();
        ftpOutcomes.add(
            new FTPServerConfigDTO.FTPOutcome(0, labels[9])
        );
        ftpOutcomes.add(
            new FTPServerConfigDTO.FTPOutcome(1, labels[7])
        );
        ftpOutcomes.add(
            new FTPServerConfigDTO.FTPOutcome(2, labels[11])
        );
        return ftpOutcomes;
    }

    private final static String label2;
    private final static String label3;
    private final static String label4;
    private final static String label5;
    private final static String label6;
    private final static String label8;
    private final static String[] labels;
    static {
        // Decodes the string table, read from two encoded blocks of length-prefixed segments
        String[] decoded = new String[12];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '%';
        int position = -1;
        // With a zero-length block, the table is filled with empty strings and INSTANCE is built
        // directly; every final static must be assigned exactly once on each path, so each exit
        // assigns them all.
        if (length == 0) { java.util.Arrays.fill(decoded, ""); labels = decoded; label3 = label2 = label8 = label4 = label6 = label5 = ""; INSTANCE = new FTPConnectionHelper(); } else
        outer:
        while (true) {
            // Steps past the length char, or from -1 to 0 at the start. Example: with length 3 at
            // the start, the segment is chars 0–2, position becomes 3 where the next length char
            // sits, and the next segment starts at 4.
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                String value = decodeChars(prepareChars(chunk));
                // pass -1 marks the first block and 0 the second; continue outer reads the next
                // first-block segment with pass reset to -1.
                switch (pass) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        // Reached only when the second block is exhausted: publishes the table,
                        // copies single entries, then builds INSTANCE.
                        labels = decoded;
                        label3 = labels[3];
                        label2 = labels[2];
                        label8 = labels[8];
                        label4 = labels[4];
                        label6 = labels[6];
                        label5 = labels[5];
                        INSTANCE = new FTPConnectionHelper();
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        // First block exhausted: switches to the second block with its own
                        // starting segment length, then falls through to read it with pass 0.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0016';
                        position = -1;
                        break;
                }
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }
    /**
     * A one-char segment gets an extra XOR with a fixed constant before the common decode step;
     * longer segments pass unchanged.
     */
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x14);
        return chars;
    }

    /**
     * XORs each char in place with a key that cycles through seven fixed values by offset modulo
     * 7, so offsets 0 and 7 share a key, then interns the result.
     */
    private static String decodeChars(char[] chars) {
        int offset = 0;
        int length = chars.length;
        while (length > offset) {
            int key = 0;
            switch (offset % 7) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 82;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[offset] = (char)(chars[offset] ^ key);
            offset++;
        }
        return (new String(chars)).intern();
    }
}
