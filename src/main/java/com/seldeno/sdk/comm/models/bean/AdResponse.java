/*
 * List of ads in a reply; ResponseParser rejects it when it is null or empty.
 */
package com.seldeno.sdk.comm.models.bean;

import java.util.List;

public class AdResponse {

    private List<AdEntity> ads;

    public List<AdEntity> getAds() {
        return ads;
    }
}
