package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.security.xml.SupportedDigestMethods;
import com.dalretec.security.xml.SupportedSignatureMethods;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

@Getter
public class XMLAlgHelper {
    private final Map<String, String> supportedSignatureMethods = new HashMap<>();
    private final Map<String, String> supportedDigestMethods = new HashMap<String, String>() {
        static final long serialVersionUID = 1803981062399047492L;
        private static final String[] entries;

        // Decodes two packed tables of length-prefixed chunks, one after the other.
        static {
            final String[] decoded = new String[4];
            int i = 0;
            String packed = "";
            int length = "".length();
            char chunkLength = '*';
            int pos = -1;
            boolean secondTable = false;
            if (length == 0) java.util.Arrays.fill(decoded, ""); else
            while (true) {
                pos++;
                decoded[i++] = xorDecode(toXorChars(packed.substring(pos, pos + chunkLength)));
                if ((pos += chunkLength) < length) {
                    chunkLength = packed.charAt(pos);
                    continue;
                }
                if (secondTable) {
                    break;
                }
                secondTable = true;
                packed = "";
                length = "".length();
                chunkLength = '\u0005';
                pos = -1;
            }
            entries = decoded;
        }

        {
            put(entries[3], entries[2]);
            put(entries[0], entries[1]);
        }

        private static char[] toXorChars(String s) {
            final char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 29;
            }
            return chars;
        }

        private static String xorDecode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= i % 7 == 0 ? 92 : i % 7 == 1 ? 31 : i % 7 == 2 ? 53 : i % 7 == 3 ? 47 : i % 7 == 4 ? 98 : i % 7 == 5 ? 32 : 29;
            }

            return (new String(chars)).intern();
        }
    };

    private static final String unsetKeyAlgorithm = XMLAlgHelper.xorDecode(XMLAlgHelper.toXorChars(""));

    public XMLAlgHelper() {
        for (SupportedSignatureMethods signatureMethod: SupportedSignatureMethods.values()) {
            if (!unsetKeyAlgorithm.equals(signatureMethod.getKeyAlgorithmName())) {
                supportedDigestMethods.put(
                    SupportedDigestMethods.fromAlias(signatureMethod.getDigestAlgorithmName()).getIdentifier(),
                    signatureMethod.getDigestAlgorithmName()
                );
                supportedSignatureMethods.put(
                    signatureMethod.getDisplayName(),
                    signatureMethod.getAlgorithmIdentifier()
                );
            }
        }
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 89;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 7 == 0 ? 15 : i % 7 == 1 ? 14 : i % 7 == 2 ? 126 : i % 7 == 3 ? 101 : i % 7 == 4 ? 89 : i % 7 == 5 ? 56 : 89;
        }

        return (new String(chars)).intern();
    }}
