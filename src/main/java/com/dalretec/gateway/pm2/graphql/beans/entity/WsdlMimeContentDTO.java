/*
 * Groups a map of MIME parts with the binding and operation name they belong to.
 */
package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class WsdlMimeContentDTO {
	public String bindingName;
	public String operationName;
	public Map<String, String> mimeParts;
}
