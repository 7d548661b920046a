// Stand-in for the hosting gateway's XencAlgorithm: the XML Encryption algorithms, short name and URI.
package com.dalretec.security.xml;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum XencAlgorithm {
    TRIPLE_DES("3DES", XencUtil.TRIPLE_DES_CBC),
    AES_128_CBC("AES-128-CBC", XencUtil.AES_128_CBC),
    AES_192_CBC("AES-192-CBC", XencUtil.AES_192_CBC),
    AES_256_CBC("AES-256-CBC", XencUtil.AES_256_CBC),
    AES_128_GCM("AES-128-GCM", XencUtil.AES_128_GCM),
    AES_256_GCM("AES-256-GCM", XencUtil.AES_256_GCM);

    private final String shortName;
    private final String xEncName;

    public static List<XencAlgorithm> getAllAlgorithms() {
        return List.of(values());
    }
}
