// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not on Maven Central): the reply to one call from the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
