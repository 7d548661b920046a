/*
 * Describes one service endpoint by SOAP version, URL, port name and an original and rewritten
 * URL; only soapVersion and url carry explicit GraphQL query annotations.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import io.leangen.graphql.annotations.GraphQLQuery;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class WsdlEndpointDTO {
	private String soapVersion;

	private String url;

	private String portName;

	private String originalUrl;
	private String rewrittenUrl;

	@GraphQLQuery(name = "soapVersion", description = "SOAP version (SOAP_1_1, SOAP_1_2, or UNKNOWN)")
	public String getSoapVersion() {
		return soapVersion;
	}

	@GraphQLQuery(name = "url", description = "Full endpoint URL")
	public String getUrl() {
		return url;
	}
}
