// Stand-in for the HMS Core SDK's com.huawei.hms.common.ApiException (the vendor SDK cannot be had).
package com.huawei.hms.common;

/** A refused HMS request, with its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
