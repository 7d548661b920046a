// Stand-in for the hosting gateway's com.dalretec.util.CausedIOException: an IOException that wraps its cause.
package com.dalretec.util;

import java.io.IOException;

public class CausedIOException extends IOException {

    public CausedIOException(Throwable cause) {
        super(ExceptionUtils.getMessage(cause), cause);
    }
}
