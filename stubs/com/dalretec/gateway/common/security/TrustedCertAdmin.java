// Stand-in for the hosting gateway's TrustedCertAdmin: the certificate admin bean. CertHelper calls nothing on it yet.
package com.dalretec.gateway.common.security;

public class TrustedCertAdmin {
}
