/*
 * Unchecked exception that carries an integer SDK error code next to its message; getErrCode reads
 * the code back.
 */
package com.miterix.swsdk.exception;

/**
 * An SDK failure with the error code that the SDK's calls return.
 */
public class SdkException extends RuntimeException {
    private final int errCode;

    public SdkException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
