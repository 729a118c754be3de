// Stand-in for the Baidu face SDK sample module (com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.aip.fl.exception;

/** A failed face service call: an error code and message. */
public class FaceError extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FaceError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
