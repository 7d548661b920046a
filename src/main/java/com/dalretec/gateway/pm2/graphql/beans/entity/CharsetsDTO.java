/*
 * Has no state of its own: each getAvailable call asks CharsetHelper for the charset name list
 * again.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.pm2.graphql.helper.CharsetHelper;

import java.util.List;

public class CharsetsDTO
{
    public List<String> getAvailable()
    {
        return CharsetHelper.charsets();
    }
}
