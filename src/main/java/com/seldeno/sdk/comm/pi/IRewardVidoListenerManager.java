/*
 * Adds a RewardVideoListener slot to the plain ad listener that IAdListenerManager keeps.
 */
package com.seldeno.sdk.comm.pi;

public interface IRewardVidoListenerManager extends IAdListenerManager {

    void setVideoListener(RewardVideoListener listener);

    RewardVideoListener getVideoListener();
}
