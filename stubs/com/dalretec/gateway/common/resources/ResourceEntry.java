// Stand-in for the hosting gateway's ResourceEntry: a global resource (XML schema or DTD).
package com.dalretec.gateway.common.resources;

import com.dalretec.objectmodel.Goid;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceEntry {
    private final Goid goid;
    private final String uri;
    private final ResourceType type;
    private final String publicId;
    private final String content;
}
