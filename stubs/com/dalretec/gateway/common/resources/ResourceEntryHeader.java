// Stand-in for the hosting gateway's ResourceEntryHeader: the id of a global resource.
package com.dalretec.gateway.common.resources;

import com.dalretec.objectmodel.Goid;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ResourceEntryHeader {
    private final Goid goid;
}
