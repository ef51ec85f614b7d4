/*
 * Reward video load events; the tests see one fail for each position without an ad, then success,
 * then cached.
 */
package com.seldeno.sdk.comm.pi;

public interface RewardVideoListener {

    void onVideoLoadSuccess();

    void onVideoLoadFail(String msg);

    void onVideoCached();
}
