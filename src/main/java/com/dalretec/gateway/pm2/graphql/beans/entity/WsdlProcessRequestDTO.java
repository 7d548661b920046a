package com.dalretec.gateway.pm2.graphql.beans.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class WsdlProcessRequestDTO {
	private String wsdlUrl;  // URL of the WSDL
	private List<WsdlFileDTO> wsdlResources;  // List of WSDL resources
}
