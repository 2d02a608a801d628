// Stand-in for the uni-app host that loads the plug-ins (not served here): called members only.
package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app host's JS callback: what a plug-in passes here goes to the page's
 * function. The host (or a test) implements it.
 */
public interface JSCallback {

    /** Hands the value to the page; the page's function is then released. */
    void invoke(Object data);

    /** Hands the value to the page and keeps the function for later calls. */
    void invokeAndKeepAlive(Object data);
}
