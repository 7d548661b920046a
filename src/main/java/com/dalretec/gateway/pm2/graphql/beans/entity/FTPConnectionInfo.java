package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Generated;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@NoArgsConstructor
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class FTPConnectionInfo {
    boolean ftps;
    boolean explicit;
    boolean verifyServerCert;
    String hostName;
    int port;
    String userName;
    String password;
    String passwordGoid;
    boolean useClientCert;
    String clientCertKeystoreId;
    String clientCertKeyAlias;
    String directory;
    int timeout;

    private static final int xorKey = 19;

    private static final String[] decodedStrings;

    static {
        int chunkSize = 16;
        String[] decoded = new String[13];

        // the table is stored in two parts, each with its own first chunk length
        String[] encodedParts = {"", ""};
        int[] firstChunkSizes = {chunkSize, 11};

        int i = 0;
        for (int part = 0; part < encodedParts.length; part++) {
            String encodedData = encodedParts[part];
            int encodedLength = encodedData.length();

            int segmentLength = firstChunkSizes[part];
            int j = -1;
            if (encodedLength == 0) { java.util.Arrays.fill(decoded, ""); continue; }
            while (true) {
                j++;
                String chunk = encodedData.substring(j, j + segmentLength);
                decoded[i++] = xorDecode(toXorCharArray(chunk));

                j += segmentLength;
                if (j >= encodedLength) {
                    break;
                }
                // each further chunk's length is stored in the character before it
                segmentLength = encodedData.charAt(j);
            }
        }
        decodedStrings = decoded;
    }

    @Override
    @Generated
    public String toString() {
        String[] parts = decodedStrings;
        return parts[1] + isFtps() + parts[10] + isExplicit() + parts[7] + isVerifyServerCert() + parts[9]
                + getHostName() + parts[6] + getPort() + parts[4] + getUserName() + parts[11] + getPassword()
                + parts[5] + getPasswordGoid() + parts[0] + isUseClientCert() + parts[2] + getClientCertKeystoreId()
                + parts[3] + getClientCertKeyAlias() + parts[8] + getDirectory() + parts[12] + getTimeout() + "";
    }

    private static char[] toXorCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= xorKey;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;

        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }

            char character = chars[i];
            int keyForIndex;

            switch (i % 7) {
                case 0 -> keyForIndex = 107;
                case 1 -> keyForIndex = 120;
                case 2 -> keyForIndex = 39;
                case 3 -> keyForIndex = 23;
                case 4 -> keyForIndex = 1;
                case 5 -> keyForIndex = 98;
                default -> keyForIndex = xorKey;
            }

            chars[i] = (char) (character ^ keyForIndex);

            i++;
        }
    }

}
