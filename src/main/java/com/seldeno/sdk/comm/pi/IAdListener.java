/*
 * Callback that receives an AdMessage when no ad can be served for a slot.
 */
package com.seldeno.sdk.comm.pi;

import com.seldeno.sdk.comm.constants.AdMessage;

public interface IAdListener {

    void onNoAD(AdMessage adMessage);
}
