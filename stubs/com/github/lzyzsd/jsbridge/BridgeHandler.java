// Replacement for the JsBridge library's BridgeHandler (not served by any registry): a native handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * Runs on the UI thread with the page's data as a string; function answers the page, now or
     * later.
     */
    void handler(String data, CallBackFunction function);
}
