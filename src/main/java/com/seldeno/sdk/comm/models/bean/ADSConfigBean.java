/*
 * Slot configuration: its list of rations, a default width and height, and an AdConfig extra.
 */
package com.seldeno.sdk.comm.models.bean;

import com.seldeno.sdk.comm.constants.AdConfig;
import com.seldeno.sdk.comm.models.Ration;

import java.util.List;

public class ADSConfigBean {

    private List<Ration> rations;
    private int width;
    private int height;
    private AdConfig extra;
}
