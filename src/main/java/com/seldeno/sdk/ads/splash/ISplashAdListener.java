/*
 * Receives an AdMessage with a code and text when a splash slot has no ad to show.
 */
package com.seldeno.sdk.ads.splash;

import com.seldeno.sdk.comm.constants.AdMessage;

public interface ISplashAdListener {

    void onNoAD(AdMessage adMessage);
}
