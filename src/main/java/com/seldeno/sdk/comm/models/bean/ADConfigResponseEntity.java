/*
 * Status code plus the ADSConfigBean payload of a slot config reply, exposed read-only.
 */
package com.seldeno.sdk.comm.models.bean;

public class ADConfigResponseEntity {

    private int status;
    private ADSConfigBean data;

    public int getStatus() {
        return status;
    }

    public ADSConfigBean getData() {
        return data;
    }
}
