package com.dalretec.gateway.pm2.graphql.beans.entity;

import com.dalretec.gateway.common.cluster.ClusterProperty;
import com.dalretec.gateway.common.cluster.ClusterStatusAdmin;
import com.dalretec.gateway.common.transport.InterfaceTag;
import com.dalretec.gateway.common.transport.TransportAdmin;
import com.dalretec.objectmodel.FindException;
import com.dalretec.util.ExceptionUtils;

import java.net.InetAddress;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkInterfacesDTO {

    private static final Logger logger;
    private static final String reservedString;

    private final TransportAdmin transportAdmin;
    private final ClusterStatusAdmin clusterStatusAdmin;

    private static final String[] decodedStrings;

    // Decodes the string table
    static {
        String[] table = new String[6];
        int index = 0;
        String input = "";
        int inputLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        if (inputLength == 0) { java.util.Arrays.fill(table, ""); decodedStrings = table; reservedString = ""; logger = Logger.getLogger(NetworkInterfacesDTO.class.getName()); } else
        outer:
        while (true) {
            position++;
            String chunk = input.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeChars(toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        table[index++] = decoded;
                        if ((position += chunkLength) < inputLength) {
                            chunkLength = input.charAt(position);
                            break;
                        }
                        decodedStrings = table;
                        reservedString = decodedStrings[3];
                        logger = Logger.getLogger(NetworkInterfacesDTO.class.getName());
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((position += chunkLength) < inputLength) {
                            chunkLength = input.charAt(position);
                            continue outer;
                        }
                        input = "";
                        inputLength = "".length();
                        chunkLength = '\u0002';
                        position = -1;
                        break;
                }
                position++;
                chunk = input.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public NetworkInterfacesDTO(TransportAdmin transportAdmin, ClusterStatusAdmin clusterStatusAdmin) {
        this.transportAdmin = transportAdmin;
        this.clusterStatusAdmin = clusterStatusAdmin;
    }

    public String[] getAvailableInterfaces() {
        final List<String> interfaces = new ArrayList<>();
        interfaces.add(decodedStrings[0]);

        // Add interfaces from cluster property
        try {
            final ClusterProperty prop = clusterStatusAdmin.findPropertyByName(InterfaceTag.PROPERTY_NAME);
            if (prop != null) {
                final String value = prop.getValue();
                if (value != null) {
                    final Set<InterfaceTag> tags = InterfaceTag.parseMultiple(value);
                    for (InterfaceTag tag : tags) {
                        interfaces.add(tag.getName());
                    }
                }
            }
        } catch (FindException e) {
            if (logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO, decodedStrings[1] + InterfaceTag.PROPERTY_NAME + decodedStrings[4] + ExceptionUtils.getMessage(e), ExceptionUtils.getDebugException(e));
            }
        } catch (ParseException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, decodedStrings[5] + InterfaceTag.PROPERTY_NAME + decodedStrings[2] + ExceptionUtils.getMessage(e), ExceptionUtils.getDebugException(e));
            }
        }

        // Add host bind addresses
        final InetAddress[] bindAddresses = transportAdmin.getAvailableBindAddresses();
        if ( bindAddresses != null ) {
            for ( final InetAddress addr : bindAddresses ) {
                interfaces.add(addr.getHostAddress());
            }
        }

        return interfaces.toArray(new String[0]);
    }

    // Converts the String to char[], masking a lone character
    private static char[] toCharBuffer(String input) {
        char[] charBuffer = input.toCharArray();
        if(charBuffer.length < 2){
            charBuffer[0] ^= 47;
        }
        return charBuffer;
    }

    // Decodes the characters with a repeating XOR key
    private static String decodeChars(char[] charBuffer) {
        int length = charBuffer.length, i = 0;
        while (length > i) {
            charBuffer[i] = (char) (charBuffer[i] ^ "i<@;XS/".charAt(i % 7));
            i++;
        }

        return (new String(charBuffer)).intern();
    }
}
