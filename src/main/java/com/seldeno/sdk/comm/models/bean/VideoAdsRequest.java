/*
 * Immutable request data that pairs an ad position id with the requesting app's package name.
 */
package com.seldeno.sdk.comm.models.bean;

public class VideoAdsRequest {

    private String posId;
    private String packageName;

    public VideoAdsRequest(String posId, String packageName) {
        this.posId = posId;
        this.packageName = packageName;
    }
}
