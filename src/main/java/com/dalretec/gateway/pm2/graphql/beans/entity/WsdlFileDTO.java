package com.dalretec.gateway.pm2.graphql.beans.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WsdlFileDTO {
	private String uri;  // URI of the file
	private String content;  // File content (WSDL, XSD, etc.)
}
