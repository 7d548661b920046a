// Stand-in for the hosting gateway's com.dalretec.objectmodel.FindException: a failed look-up.
package com.dalretec.objectmodel;

public class FindException extends Exception {

    public FindException(String message) {
        super(message);
    }
}
