/*
 * Typed request whose createRequest builds an ApiRequester directly, so each instance sends at
 * most one request; its session returns null ids.
 */
package com.component.network.request;

import com.talvetra.foundation.account.UserSession;

public class TypedRequest<T> extends BaseApiRequest<T> {
    private String body;

    public TypedRequest(String url, Class<T> clazz) {
        super(new UserSession() {
            @Override
            public String getSessionId() {
                return null;
            }

            @Override
            public String getUserId() {
                return null;
            }
        }, url);
        this.responseType = clazz;
    }

    @Override
    protected void createRequest() {
        // A second call throws AssertionError. super is not called, so BaseApiRequest's mHeaders
        // change does not run here. mSettings is passed as the cookie map.
        if (mRequester == null) {
            mRequester = new ApiRequester(this, mUrl, mParams, mFiles, mSettings, body);
        } else {
            throw new AssertionError("one instance do request more than once");
        }
    }

    @Override
    public String getUrl(String url) {
        return url;
    }
}
