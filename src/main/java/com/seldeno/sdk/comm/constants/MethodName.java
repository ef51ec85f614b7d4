/*
 * HTTP methods for ReqManager, whose name() becomes the request method string.
 */
package com.seldeno.sdk.comm.constants;

public enum MethodName {
    GET
}
