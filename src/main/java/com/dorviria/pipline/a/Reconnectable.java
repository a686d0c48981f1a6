/*
 * Implemented by filters that can rebuild themselves; BaseCodecFilter's reconnect thread calls
 * reconnect after detaching such a filter from its pipeline.
 */
package com.dorviria.pipline.a;

import com.dorviria.pipline.b.BaseCodecFilter;

public interface Reconnectable {
    void reconnect();
    void setReconnectLisener(ReconnectListener listener);
    public interface ReconnectListener {
        void onReconnect(int count, BaseCodecFilter filter);
    }
}
