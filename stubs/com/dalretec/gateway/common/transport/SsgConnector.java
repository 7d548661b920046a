// Stand-in for the hosting gateway's SsgConnector: only the endpoint enum and the property name this module reads.
package com.dalretec.gateway.common.transport;

public class SsgConnector {

    public static final String PROP_ENABLE_WEBSOCKET = "enableWebSocket";

    public enum Endpoint { MESSAGE_INPUT, ADMIN_REMOTE, ADMIN_REMOTE_ESM, ADMIN_APPLET, NODE_COMMUNICATION, OTHER_SERVLETS }
}
