// Stand-in for the hosting gateway's FtpAdmin: tests an FTP(S) connection for real with commons-net.
// It has no store of secure passwords or client keys, so a password id or a client certificate is refused.
package com.dalretec.gateway.common.transport.ftp;

import com.dalretec.objectmodel.Goid;
import com.dalretec.util.ExceptionUtils;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

/**
 * testConnection refuses a password id or client certificate first, then connects, logs in,
 * optionally changes directory and logs out, turning each negative reply or IOException into
 * FtpTestException; explicit false means implicit FTPS, and a timeout of zero or less means none.
 */
public class FtpAdmin {

    public void testConnection(boolean ftps, boolean explicit, boolean verifyServerCert, String host, int port,
                               String user, String password, Goid passwordGoid, boolean useClientCert,
                               Goid keystoreId, String keyAlias, String directory, int timeout)
            throws FtpTestException {
        if (passwordGoid != null) {
            throw new FtpTestException("No secure password store: give the password itself");
        }
        if (useClientCert) {
            throw new FtpTestException("No private key store: client certificates are not available");
        }
        final FTPClient client;
        if (ftps) {
            final FTPSClient ftpsClient = new FTPSClient(!explicit);
            ftpsClient.setTrustManager(verifyServerCert
                    ? null // the JVM's trust store
                    : TrustManagerUtils.getAcceptAllTrustManager());
            client = ftpsClient;
        } else {
            client = new FTPClient();
        }
        final int timeoutMillis = timeout > 0 ? timeout * 1000 : 0;
        client.setConnectTimeout(timeoutMillis);
        client.setDefaultTimeout(timeoutMillis);
        try {
            client.connect(host, port);
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                throw new FtpTestException(client.getReplyString().trim());
            }
            if (!client.login(user, password)) {
                throw new FtpTestException(client.getReplyString().trim());
            }
            if (directory != null && !directory.isBlank() && !client.changeWorkingDirectory(directory)) {
                throw new FtpTestException(client.getReplyString().trim());
            }
            client.logout();
        } catch (IOException e) {
            throw new FtpTestException(ExceptionUtils.getMessage(e), e);
        } finally {
            try {
                client.disconnect();
            } catch (IOException ignored) {
                // the test's outcome is already decided
            }
        }
    }
}
