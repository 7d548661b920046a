// Stand-in for the hosting gateway's FolderAdmin: the root folder "/" and the paths of the settings' folders=...
package com.dalretec.gateway.common.admin;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class FolderAdmin {

    private final Set<String> folders = new TreeSet<>();

    public FolderAdmin(String folderList) {
        folders.add("/");
        Arrays.stream(folderList.split(",")).map(String::trim).filter(f -> !f.isEmpty()).forEach(folders::add);
    }

    /** The folder's path when it exists, else null. */
    public String findByPath(String path) {
        return folders.contains(path) ? path : null;
    }
}
