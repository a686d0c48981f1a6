// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not on Maven Central): a native handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
