/*
 * Manages interface tags that are stored together as one cluster property value. Each read parses
 * the whole value into a set. Create, update and delete all go through change, which edits that
 * set and saves it back in full. Tag names are matched without regard to letter case.
 */
package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.cluster.ClusterProperty;
import com.dalretec.gateway.common.cluster.ClusterStatusAdmin;
import com.dalretec.gateway.common.transport.InterfaceTag;
import com.dalretec.gateway.common.transport.TransportAdmin;
import com.dalretec.gateway.pm2.graphql.beans.entity.InterfaceTagDTO;
import com.dalretec.gateway.pm2.graphql.beans.entity.InterfaceTagInput;
import com.dalretec.gateway.pm2.graphql.beans.entity.InterfaceTagsResponseDTO;
import com.dalretec.objectmodel.FindException;
import com.dalretec.util.ExceptionUtils;

import java.net.InetAddress;
import java.text.ParseException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;

/**
 * Reads and changes the interface tags kept in the InterfaceTag.PROPERTY_NAME cluster property.
 */
@RequiredArgsConstructor
public class InterfaceTagHelper {

    private final ClusterStatusAdmin clusterStatusAdmin;
    private final TransportAdmin transportAdmin;

    public InterfaceTagsResponseDTO getAllTags() {
        try {
            return InterfaceTagsResponseDTO.success(toDTOs(loadTags()));
        } catch (FindException | ParseException e) {
            return InterfaceTagsResponseDTO.error(ExceptionUtils.getMessage(e));
        }
    }

    public InterfaceTagDTO getTagByName(String name) {
        try {
            final InterfaceTag tag = find(loadTags(), name);
            return tag == null ? null : new InterfaceTagDTO(tag);
        } catch (FindException | ParseException e) {
            // A read or parse failure also gives null, the same answer as an unknown name.
            return null;
        }
    }

    public InterfaceTagsResponseDTO createTag(InterfaceTagInput input) {
        return change(null, input);
    }

    public InterfaceTagsResponseDTO updateTag(String name, InterfaceTagInput input) {
        return change(name, input);
    }

    public InterfaceTagsResponseDTO deleteTag(String name) {
        return change(name, null);
    }

    /** Replaces the tag named oldName (none when null) by input (none when null) and saves the set. */
    private InterfaceTagsResponseDTO change(String oldName, InterfaceTagInput input) {
        try {
            final Set<InterfaceTag> tags = loadTags();
            // With a null oldName (a create) no tag is looked up, while a named tag that is
            // missing stops the change before anything is saved.
            final InterfaceTag old = oldName == null ? null : find(tags, oldName);
            if (oldName != null && old == null) {
                return InterfaceTagsResponseDTO.error("Interface tag not found: " + oldName);
            }
            // The old tag is removed before check runs, so an update may keep its own name, or
            // change only its letter case, without counting as a duplicate.
            tags.remove(old);
            if (input != null) {
                final String error = check(tags, input);
                if (error != null) {
                    return InterfaceTagsResponseDTO.error(error);
                }
                // The stored name is trimmed, the same form that check validated.
                tags.add(new InterfaceTag(input.getName().trim(), input.getIpPatterns()));
            }
            // The whole set is serialised into one value, replacing the property's previous
            // content.
            clusterStatusAdmin.saveProperty(new ClusterProperty(InterfaceTag.PROPERTY_NAME, InterfaceTag.toString(tags)));
            // Deletes have no input and creates have no oldName; anything else is an update.
            final String verb = input == null ? "deleted" : oldName == null ? "created" : "updated";
            return InterfaceTagsResponseDTO.success(toDTOs(tags), "Interface tag " + verb);
        } catch (FindException | ParseException e) {
            return InterfaceTagsResponseDTO.error(ExceptionUtils.getMessage(e));
        }
    }

    private String check(Set<InterfaceTag> others, InterfaceTagInput input) {
        // A null name counts as empty, so it gets the missing-name message rather than an
        // exception.
        final String name = input.getName() == null ? "" : input.getName().trim();
        if (name.isEmpty()) {
            return "An interface tag needs a name";
        }
        if (input.getIpPatterns() == null || input.getIpPatterns().isEmpty()) {
            return "An interface tag needs at least one IP pattern";
        }
        try {
            // The patterns are validated by serialising a trial tag and parsing it back, the same
            // path loadTags uses on the stored value.
            InterfaceTag.parseMultiple(new InterfaceTag(name, input.getIpPatterns()).toString());
        } catch (ParseException e) {
            return ExceptionUtils.getMessage(e);
        }
        // Checked against the other tags only and ignoring case, so Web and WEB clash.
        if (find(others, name) != null) {
            return "An interface tag named " + name + " already exists";
        }
        final InetAddress[] addresses = transportAdmin.getAvailableBindAddresses();
        // A name equal to the text of any bind address of this host is refused; a null address
        // list skips this test.
        if (addresses != null && Arrays.stream(addresses).anyMatch(a -> name.equals(a.getHostAddress()))) {
            return "An interface tag cannot be named after an address of this host: " + name;
        }
        return null;
    }

    private Set<InterfaceTag> loadTags() throws FindException, ParseException {
        final ClusterProperty property = clusterStatusAdmin.findPropertyByName(InterfaceTag.PROPERTY_NAME);
        // A missing property or value reads as an empty set, so the first create starts from
        // nothing.
        return property == null || property.getValue() == null
                ? new LinkedHashSet<>() : InterfaceTag.parseMultiple(property.getValue());
    }

    private static InterfaceTag find(Set<InterfaceTag> tags, String name) {
        return tags.stream().filter(t -> t.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private static List<InterfaceTagDTO> toDTOs(Set<InterfaceTag> tags) {
        return tags.stream().map(InterfaceTagDTO::new).toList();
    }
}
