// Stand-in for the hosting gateway's FtpTestException: a failed FTP connection test.
package com.dalretec.gateway.common.transport.ftp;

public class FtpTestException extends Exception {

    public FtpTestException(String message) {
        super(message);
    }

    public FtpTestException(String message, Throwable cause) {
        super(message, cause);
    }
}
