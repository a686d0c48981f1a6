/*
 * Declares a callback that receives a list of strings when the system album changes.
 */
package com.business.router.protocol;

import java.util.List;

public interface SysAlbumChangedEvent {
    void imgChangeNotify(List<String> data);
}
