// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): the guide's callbacks.
package zhy.com.highlight.interfaces;

import zhy.com.highlight.view.HightLightView;

public interface HighLightInterface {

    interface OnLayoutCallback {
        /** The anchor has been laid out; highlights can be added and shown now. */
        void onLayouted();
    }

    interface OnShowCallback {
        void onShow(HightLightView hightLightView);
    }

    interface OnRemoveCallback {
        void onRemove();
    }

    interface OnClickCallback {
        /** The mask was tapped; it is removed. */
        void onClick();
    }
}
