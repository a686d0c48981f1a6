/*
 * Declares setting a local head image on an ImageView from an id and path.
 */
package com.business.router.protocol;

import android.widget.ImageView;

public interface LocalHeadProvider {
    void setLocalHead(String id, String path, ImageView mine);
}
