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

    public static final FTPConnectionHelper INSTANCE;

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
        String[] array = new String[12];
        int index = 0;
        String str = "";
        int l = "".length();
        char c = '%';
        int k = -1;
        if (l == 0) { java.util.Arrays.fill(array, ""); labels = array; label3 = label2 = label8 = label4 = label6 = label5 = ""; INSTANCE = new FTPConnectionHelper(); } else
        outer:
        while (true) {
            k++;
            String s2 = str.substring(k, k + c);
            int pass = -1;
            while (true) {
                String s3 = decodeChars(prepareChars(s2));
                switch (pass) {
                    case 0:
                        array[index++] = s3;
                        if ((k += c) < l) {
                            c = str.charAt(k);
                            break;
                        }
                        labels = array;
                        label3 = labels[3];
                        label2 = labels[2];
                        label8 = labels[8];
                        label4 = labels[4];
                        label6 = labels[6];
                        label5 = labels[5];
                        INSTANCE = new FTPConnectionHelper();
                        break outer;
                    default:
                        array[index++] = s3;
                        if ((k += c) < l) {
                            c = str.charAt(k);
                            continue outer;
                        }
                        str = "";
                        l = "".length();
                        c = '\u0016';
                        k = -1;
                        break;
                }
                k++;
                s2 = str.substring(k, k + c);
                pass = 0;
            }
        }
    }
    private static char[] prepareChars(String str) {
        char[] arrayOfChar = str.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x14);
        return arrayOfChar;
    }

    private static String decodeChars(char[] array) {
        int offset = 0;
        int length = array.length;
        while (length > offset) {
            int oneByte = 0;
            switch (offset % 7) {
                case 0:
                    oneByte = 80;
                    break;
                case 1:
                    oneByte = 101;
                    break;
                case 2:
                    oneByte = 73;
                    break;
                case 3:
                    oneByte = 55;
                    break;
                case 4:
                    oneByte = 82;
                    break;
                case 5:
                    oneByte = 127;
                    break;
                default:
                    oneByte = 20;
                    break;
            }
            array[offset] = (char)(array[offset] ^ oneByte);
            offset++;
        }
        return (new String(array)).intern();
    }
}
