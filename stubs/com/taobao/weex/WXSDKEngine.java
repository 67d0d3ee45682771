/*
 * Stand-in for the hybrid-app host's Weex API, which no registry reached here serves:
 * only the members this module uses.
 */
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    /** A module that the host destroys with its page. */
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
