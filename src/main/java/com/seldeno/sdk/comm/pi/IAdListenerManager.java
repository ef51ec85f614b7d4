/*
 * Holder for an IAdListener, which the same object sets and reads back.
 */
package com.seldeno.sdk.comm.pi;

public interface IAdListenerManager {

    void setAdListener(IAdListener listener);

    IAdListener getAdListener();
}
