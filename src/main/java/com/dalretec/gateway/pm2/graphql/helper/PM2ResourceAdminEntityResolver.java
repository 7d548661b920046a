package com.dalretec.gateway.pm2.graphql.helper;

import com.dalretec.gateway.common.resources.ResourceAdmin;
import com.dalretec.gateway.common.resources.ResourceEntry;
import com.dalretec.gateway.common.resources.ResourceEntryHeader;
import com.dalretec.gateway.common.resources.ResourceType;
import com.dalretec.objectmodel.FindException;
import com.dalretec.objectmodel.Goid;
import com.dalretec.util.CausedIOException;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;

import org.xml.sax.InputSource;
import org.xml.sax.ext.EntityResolver2;

public class PM2ResourceAdminEntityResolver implements EntityResolver2 {
    private final ResourceAdmin resourceAdmin;
    private final boolean allowExternalFetch;
    private static final String[] remotePrefixes;
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        if (length == 0) java.util.Arrays.fill(decoded, ""); else
        while (true) {
            position++;
            decoded[index++] = decodeChars(prepareChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        remotePrefixes = decoded;
    }

    public PM2ResourceAdminEntityResolver(ResourceAdmin resourceAdmin, boolean allowExternalFetch) {
        this.resourceAdmin = resourceAdmin;
        this.allowExternalFetch = allowExternalFetch;
    }

    @Override
    public InputSource getExternalSubset(String name, String baseURI) {
        return null;
    }

    @Override
    public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) throws IOException {
        return resolveInput(publicId, baseURI, systemId);
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException {
        return resolveInput(publicId, systemId, systemId);
    }

    /**
     * Performs resolution of given source.
     *
     * <ol>
     *     <li>If publicId matches exactly one resource header, that entry is used, otherwise a DTD entry is looked up by systemId.</li>
     *     <li>If still not found and baseURI is present, a relative systemId is resolved against an absolute baseURI and looked up again.</li>
     *     <li>If still not found and external fetching is allowed, a URI with an accepted prefix is fetched through the resource admin.</li>
     * </ol>
     *
     * @return InputSource if any resolution occurs, otherwise null
     * @throws IOException if the lookup fails or a URI is invalid
     */
    private InputSource resolveInput (String publicId, String baseURI, String systemId) throws IOException {

        InputSource input = null;
        ResourceEntry entryByPublicId = null;
        ResourceEntry entryByURL = null;
        String uri = null;
        try {
            entryByPublicId = findEntryByPublicId(publicId);

            if(entryByPublicId==null) entryByURL = resourceAdmin.findResourceEntryByUriAndType(systemId, ResourceType.DTD);

            if(entryByPublicId == null && entryByURL == null && baseURI != null)
            {
                URI importUri = new URI(systemId);
                if (importUri.isAbsolute()) {
                    uri = systemId;
                } else {
                    URI baseUri = new URI(baseURI);
                    if (baseUri.isAbsolute()) {
                        uri = baseUri.resolve(importUri).toString();
                        entryByURL = resourceAdmin.findResourceEntryByUriAndType(uri, ResourceType.DTD);
                    }
                }
            }else{
                uri = systemId;
            }

            if(entryByPublicId == null && entryByURL == null && allowExternalFetch && uri !=null){
                    if(uri.toLowerCase().startsWith(remotePrefixes[0]) || uri.toLowerCase().startsWith(remotePrefixes[1])) {
                        String content = resourceAdmin.resolveResource(uri);
                        input = new InputSource();
                        input.setSystemId(uri);
                        input.setCharacterStream(new StringReader(content));
                    }
            }else{
                ResourceEntry entry = entryByPublicId != null ? entryByPublicId : entryByURL ;
                if( entry != null){
                    input = new InputSource();
                    input.setSystemId(entry.getUri());
                    input.setCharacterStream(new StringReader(entry.getContent()));
                }
            }


        } catch (FindException e) {
            throw new CausedIOException(e);
        } catch (URISyntaxException e) {
            throw new CausedIOException(e);
        }

        return input;
    }

    private ResourceEntry findEntryByPublicId (String publicId) throws FindException {
        ResourceEntry matchedEntry = null;

        if (publicId != null) {
            Collection<ResourceEntryHeader> foundHeaders;
            foundHeaders = resourceAdmin.findResourceHeadersByPublicIdentifier(publicId);

            if (foundHeaders.size() == 1) {
                Goid id = foundHeaders.iterator().next().getGoid();
                matchedEntry = resourceAdmin.findResourceEntryByPrimaryKey(id);
            }
        }
        return matchedEntry;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x5D);
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int offset = 0;
        int length = chars.length;
        while (length > offset) {
            int key = 0;
            switch (offset % 7) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 102;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[offset] = (char)(chars[offset] ^ key);
            offset++;
        }
        return (new String(chars)).intern();
    }
}
