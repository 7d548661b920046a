/*
 * Holds the result of obtaining WSDL content: a success carries the main document, its base URI
 * and optionally extra files, while an error carries only an error response and leaves the other
 * fields null.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class WsdlContentResult {
	private boolean success;
	private String wsdlContent;
	private String baseUri;
	private List<WsdlFileDTO> additionalFiles; // Additional WSDL files
	private WsdlProcessResponseDTO errorResponse;

	public static WsdlContentResult success(String wsdlContent, String baseUri) {
		return new WsdlContentResult(true, wsdlContent, baseUri, null, null);
	}

	public static WsdlContentResult success(String wsdlContent, String baseUri, List<WsdlFileDTO> additionalFiles) {
		return new WsdlContentResult(true, wsdlContent, baseUri, additionalFiles, null);
	}

	public static WsdlContentResult error(String errorMessage) {
		// Builds a response holding just the message, so every error result exposes the same error
		// type.
		WsdlProcessResponseDTO errorResponse = WsdlProcessResponseDTO.builder()
				.error(errorMessage)
				.build();
		return new WsdlContentResult(false, null, null, null, errorResponse);
	}

	public static WsdlContentResult error(WsdlProcessResponseDTO errorResponse) {
		return new WsdlContentResult(false, null, null, null, errorResponse);
	}
}
