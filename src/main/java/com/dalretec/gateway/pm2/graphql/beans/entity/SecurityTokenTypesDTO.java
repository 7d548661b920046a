/*
 * Lists security token types by looking them up by consecutive numbers, building a new list on
 * each getSupported call.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.security.token.SecurityTokenType;

import java.util.ArrayList;
import java.util.List;

public class SecurityTokenTypesDTO {
    public List<PM2SecurityTokenTypeDTO> getSupported() {
        return buildSupportedTypes();
    }

    private List<PM2SecurityTokenTypeDTO> buildSupportedTypes() {
        final List<PM2SecurityTokenTypeDTO> list = new ArrayList<>();
        SecurityTokenType tokenType;
        int i = 0;
        // Checks numbers 0, 1, 2 and so on and stops at the first null, so a gap in the numbering
        // hides every type after it.
        while ((tokenType = SecurityTokenType.getByNum(i++)) != null) {
            list.add(new PM2SecurityTokenTypeDTO(tokenType.getName(), tokenType.getWstTokenTypeUri(), tokenType.getCategory()));
        }
        return list;
    }
}
