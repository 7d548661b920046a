/*
 * Lists the XML encryption algorithms known to XencAlgorithm as name and description pairs. The
 * class holds no state, so each getSupported call rebuilds the list from scratch.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.security.xml.XencAlgorithm;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class XmlEncryptionAlgorithmsDTO {


    public List<EncryptionAlgorithm> getSupported() {
        var result = new ArrayList<EncryptionAlgorithm>();
        // Each algorithm's short name becomes the entry's name and its XEnc name the description,
        // in the iteration order of getAllAlgorithms.
        XencAlgorithm.getAllAlgorithms().forEach(e -> result.add(new EncryptionAlgorithm(e.getShortName(),e.getXEncName())));
        return result;
    }

    @AllArgsConstructor
    @Getter
    @Setter
    public static class EncryptionAlgorithm {
        private String name;
        private String description;
    }


}
