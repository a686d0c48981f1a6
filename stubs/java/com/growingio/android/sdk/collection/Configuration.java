// Stand-in for the GrowingIO SDK settings (com.growingio.android.sdk.collection.Configuration): plain, the settings go nowhere.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }

    public Configuration setMutiprocess(boolean multiProcess) {
        return this;
    }

    public Configuration supportMultiProcessCircle(boolean support) {
        return this;
    }
}
