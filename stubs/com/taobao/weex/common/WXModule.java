/*
 * Stand-in for the hybrid-app host's Weex API, which no registry reached here serves:
 * only the members this module uses.
 */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

/** Base of every module: the host sets mWXSDKInstance and forwards the Activity's results. */
public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
