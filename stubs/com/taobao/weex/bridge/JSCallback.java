/*
 * Stand-in for the hybrid-app host's Weex API, which no registry reached here serves:
 * only the members this module uses.
 */
package com.taobao.weex.bridge;

/** Hands a result back to JS: invoke once, or invokeAndKeepAlive to allow more results. */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
