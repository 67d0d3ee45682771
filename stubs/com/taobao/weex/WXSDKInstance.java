/*
 * Stand-in for the hybrid-app host's Weex API, which no registry reached here serves:
 * only the members this module uses.
 */
package com.taobao.weex;

import android.content.Context;

/** The page instance that the host hands to each module; its context is the host Activity. */
public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
