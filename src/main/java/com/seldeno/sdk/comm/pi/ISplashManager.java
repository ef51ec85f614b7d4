/*
 * Stores and returns the ISplashAdListener that splash no-ad results are sent to.
 */
package com.seldeno.sdk.comm.pi;

import com.seldeno.sdk.ads.splash.ISplashAdListener;

public interface ISplashManager {

    void setSplashAdListener(ISplashAdListener listener);

    ISplashAdListener getSplashAdListener();
}
