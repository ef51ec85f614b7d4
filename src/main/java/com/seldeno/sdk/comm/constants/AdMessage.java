/*
 * Immutable code and text handed to onNoAD callbacks; the tests expect code 10000 for a slot with
 * no ration of the asked type.
 */
package com.seldeno.sdk.comm.constants;

public class AdMessage {

    private final int code;
    private final String msg;

    public AdMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
