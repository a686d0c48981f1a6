/*
 * Takes a list of PhotoNode objects and supplies a node adapter.
 */
package com.zenmerex.PhotoX.callbacks;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.SimpleCementAdapter;

import java.util.ArrayList;

public interface PhotoNodeView {
    void setNodes(ArrayList<PhotoNode> nodes);
    SimpleCementAdapter getNodeAdapter();
}
