/*
 * Assembles a WSSecurityDecorationDTO listing the WS-Security options: versions, timestamp and
 * timestamp-signature choices, digest names, key-reference types, encryption and key-encryption
 * algorithms, and secure-conversation namespaces. getWSSignInfo calls each private builder, and
 * the builders read only enums and constants, building new lists and arrays on each call.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.pm2.graphql.beans.entity.WSSecurityDecorationDTO;
import com.dalretec.security.xml.KeyReference;
import com.dalretec.security.xml.SupportedDigestMethods;
import com.dalretec.security.xml.TimestampEnum;
import com.dalretec.security.xml.TimestampSignatureEnum;
import com.dalretec.security.xml.WsSecurityVersion;
import com.dalretec.security.xml.XencUtil;
import com.dalretec.util.SoapConstants;

import java.util.ArrayList;
import java.util.List;

public class WSSecurityDecorationHelper {

    /**
     * The key-reference builder runs twice: false gives the signing list without KEY_NAME, and
     * true gives the encryption list with it.
     */
    public WSSecurityDecorationDTO getWSSignInfo () {
        WSSecurityDecorationDTO wssSecuritySignDTO = new WSSecurityDecorationDTO();
        wssSecuritySignDTO.setVersions(buildVersions());
        wssSecuritySignDTO.setWssTimestamps(buildTimestamps());
        wssSecuritySignDTO.setDigestAlgorithmNames(SupportedDigestMethods.getDigestNames());
        wssSecuritySignDTO.setKeyReferences(buildKeyReferences(false));
        wssSecuritySignDTO.setTimestampSignatures(buildTimestampSignatures());
        wssSecuritySignDTO.setDesAlgorithms(buildDesAlgorithms());
        wssSecuritySignDTO.setKeyEncryptionAlgorithms(buildKeyEncryptionAlgorithms());
        wssSecuritySignDTO.setEncKeyReferences(buildKeyReferences(true));
        wssSecuritySignDTO.setWsSecureConversationNS(SoapConstants.WSSC_NAMESPACE_ARRAY);
        return wssSecuritySignDTO;
    }

    /**
     * Pairs each constant's name() with its toString(), in declaration order; the two differ only
     * if the enum overrides toString.
     */
    private List<WSSecurityDecorationDTO.WSSVersion> buildVersions() {
        List<WSSecurityDecorationDTO.WSSVersion> wssVersions = new ArrayList<>();
        for (WsSecurityVersion version : WsSecurityVersion.values()) {
            wssVersions.add(new WSSecurityDecorationDTO.WSSVersion(version.name(), version.toString()));
        }
        return wssVersions;
    }

    /**
     * Same name/toString pairing as buildVersions, one entry per TimestampEnum constant.
     */
    private List<WSSecurityDecorationDTO.WSSTimestamp> buildTimestamps() {
        List<WSSecurityDecorationDTO.WSSTimestamp> timestamps = new ArrayList<>();
        for (TimestampEnum ts : TimestampEnum.values()) {
            timestamps.add(new WSSecurityDecorationDTO.WSSTimestamp(ts.name(), ts.toString()));
        }
        return timestamps;
    }

    /**
     * Keeps every type's name except KEY_NAME, which is kept only when encryptOnly is true, and
     * preserves getAllTypes order. Example: types A, KEY_NAME, B give [A, B] for false and [A,
     * KEY_NAME, B] for true.
     */
    private String[] buildKeyReferences(boolean encryptOnly) {
        List<String> refs = new ArrayList<>();
        for (KeyReference ref : KeyReference.getAllTypes()) {
            String name = ref.getName();
            if (name.equals(KeyReference.KEY_NAME.getName())) {
                if (encryptOnly) {
                    refs.add(ref.getName());
                }
            } else {
                refs.add(name);
            }
        }
        return refs.toArray(new String[refs.size()]);
    }

    /**
     * Six data-encryption algorithm URIs in fixed order, Triple DES first, then AES CBC sizes,
     * then AES GCM, in a new array on each call.
     */
    private String[] buildDesAlgorithms() {
        return new String[]{
            XencUtil.TRIPLE_DES_CBC,
            XencUtil.AES_128_CBC,
            XencUtil.AES_192_CBC,
            XencUtil.AES_256_CBC,
            XencUtil.AES_128_GCM,
            XencUtil.AES_256_GCM
        };
    }

    /**
     * The two supported key-encryption algorithm identifiers, in a new array on each call.
     */
    private String[] buildKeyEncryptionAlgorithms() {
        return new String[]{
            SoapConstants.SUPPORTED_ENCRYPTEDKEY_ALGO,
            SoapConstants.SUPPORTED_ENCRYPTEDKEY_ALGO_2
        };
    }

    /**
     * One name/toString entry per TimestampSignatureEnum constant, in declaration order.
     */
    private List<WSSecurityDecorationDTO.WSSTimestampSignature> buildTimestampSignatures() {
        List<WSSecurityDecorationDTO.WSSTimestampSignature> sigs = new ArrayList<>();
        for (TimestampSignatureEnum tss : TimestampSignatureEnum.values()) {
            sigs.add(new WSSecurityDecorationDTO.WSSTimestampSignature(tss.name(), tss.toString()));
        }
        return sigs;
    }
}
