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
        SecurityTokenType stt;
        int i = 0;
        while ((stt = SecurityTokenType.getByNum(i++)) != null) {
            list.add(new PM2SecurityTokenTypeDTO(stt.getName(), stt.getWstTokenTypeUri(), stt.getCategory()));
        }
        return list;
    }
}
