package com.talvetra.foundation.api.http.callback;

/** The response body as a String. */
public abstract class StringResponseCallback extends HttpCallback {
}
