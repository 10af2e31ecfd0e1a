// Stand-in for the HMS Core SDK's com.huawei.hms.common.ApiException (the vendor SDK cannot be had).
package com.huawei.hms.common;

/** A refused HMS request; its message starts with the status code. */
public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
