/*
 * Immutable pair passed to BaseAdapter.load, which keeps the ration and a weak reference to the
 * AdView.
 */
package com.seldeno.sdk.comm.managers;

import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.view.AdView;

/**
 * 交给adapter的AdView和它要展示的ration
 */
public class AdManager {

    public final AdView adView;
    public final Ration ration;

    public AdManager(AdView adView, Ration ration) {
        this.adView = adView;
        this.ration = ration;
    }
}
