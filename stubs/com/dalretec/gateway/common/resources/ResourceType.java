// Stand-in for the hosting gateway's ResourceType: the kinds of global resources.
package com.dalretec.gateway.common.resources;

public enum ResourceType { XML_SCHEMA, DTD }
