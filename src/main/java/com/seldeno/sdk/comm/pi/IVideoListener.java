/*
 * Action run by AdView.showVideo, which does nothing while no listener is set.
 */
package com.seldeno.sdk.comm.pi;

public interface IVideoListener {

    void showVideo();
}
