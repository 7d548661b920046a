package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Generated;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@NoArgsConstructor
@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
public class JDBCQueryPropertiesInput {
    public int queryTimeout;
    public String schemaName;

    private static final String[] decodedStrings;

    static {
        final int xorKey = 48;

        int defaultChunkSize = 38;
        String[] decoded = new String[2];

        String encodedData = "";
        int encodedLength = encodedData.length();

        int chunkSize = defaultChunkSize;

        int i = 0;
        int offset = -1;
        if (encodedLength == 0) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            String chunk = encodedData.substring(++offset, offset + chunkSize);
            decoded[i++] = xorDecoded(toXorCharArray(chunk, xorKey));

            offset = offset + chunkSize;

            if (offset >= encodedLength) {
                break;
            }
            // each further chunk's length is stored in the character before it
            chunkSize = encodedData.charAt(offset);
        }
        decodedStrings = decoded;
    }

    @Override
    @Generated
    public String toString() {
        return decodedStrings[0] + getQueryTimeout() + decodedStrings[1] + getSchemaName() + "";
    }

    private static char[] toXorCharArray(String input, int xorKey) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= xorKey;
        }


        return chars;
    }

    private static String xorDecoded(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            char character = chars[index];

            int key;

            switch (index % 7) {
                case 0 -> key = 20;
                case 1 -> key = 60;
                case 2 -> key = 7;
                case 3 -> key = 126;
                case 4 -> key = 44;
                case 5 -> key = 24;
                default -> key = 48;
            }
            chars[index] = (char) (character ^ key);
        }
        return new String(chars).intern();
    }

}
