/*
 * View whose destroy detaches it from its parent ViewGroup, and does nothing when it has no such
 * parent.
 */
package com.seldeno.sdk.comm.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视频上的浮层
 */
public class f extends View {

    public f(Context context) {
        super(context);
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
