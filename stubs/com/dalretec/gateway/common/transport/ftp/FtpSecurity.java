// Stand-in for the hosting gateway's FtpSecurity: the FTP security modes and their policy (WSP) names.
package com.dalretec.gateway.common.transport.ftp;

public enum FtpSecurity {
    FTP_UNSECURED("ftp"),
    FTPS_EXPLICIT("ftpsExplicit"),
    FTPS_IMPLICIT("ftpsImplicit");

    private final String wspName;

    FtpSecurity(String wspName) {
        this.wspName = wspName;
    }

    public String getWspName() {
        return wspName;
    }
}
