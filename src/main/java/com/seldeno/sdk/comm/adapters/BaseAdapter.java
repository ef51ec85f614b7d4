/*
 * Base for network adapters that show one Ration inside an AdView. getAdapter picks a fresh
 * adapter whose networkType equals the ration's type, and load hands it the AdView and ration,
 * calls initAdapter, then handle.
 */
package com.seldeno.sdk.comm.adapters;

import com.seldeno.sdk.comm.managers.AdManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.view.AdView;

import java.lang.ref.WeakReference;

public abstract class BaseAdapter {

    protected WeakReference<AdView> adsLayoutReference;
    protected Ration ration;

    /**
     * @return ration的type对应的新adapter，没有时为null
     */
    public static BaseAdapter getAdapter(Ration ration) {
        // A new array is built on every call, so each lookup returns a new adapter instance with
        // no state left over from an earlier ration.
        BaseAdapter[] adapters = {new RewardVideoAdapter()};
        for (BaseAdapter adapter : adapters) {
            if (adapter.networkType() == ration.getType()) {
                return adapter;
            }
        }
        return null;
    }

    public void load(AdManager adManager) {
        adsLayoutReference = new WeakReference<>(adManager.adView);
        ration = adManager.ration;
        // The fields are set before initAdapter and handle run, so both can already use them.
        initAdapter(adManager.adView, ration);
        handle();
    }

    public void clean() {
        adsLayoutReference.clear();
    }

    public abstract void handle();

    public abstract void initAdapter(AdView adView, Ration ration);

    protected abstract int networkType();
}
