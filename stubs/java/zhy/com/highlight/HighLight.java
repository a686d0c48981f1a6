// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): shows a mask over an anchor view with holes over chosen views and a tip layout placed by each one's position callback; when it intercepts touches, a tap removes it.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.BaseLightShape;
import zhy.com.highlight.shape.RectLightShape;
import zhy.com.highlight.view.HightLightView;

public class HighLight {

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class ViewPosInfo {
        public int layoutId;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public BaseLightShape shape;
    }

    private final Context context;
    private View anchor;
    private boolean intercept = true;
    private int maskColor = 0xCC000000;
    private final List<ViewPosInfo> viewRects = new ArrayList<>();
    private HighLightInterface.OnLayoutCallback onLayoutCallback;
    private HighLightInterface.OnShowCallback onShowCallback;
    private HighLightInterface.OnRemoveCallback onRemoveCallback;
    private HighLightInterface.OnClickCallback clickCallback;
    private HightLightView hightLightView;
    private boolean layoutRegistered;

    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            anchor = ((Activity) context).findViewById(android.R.id.content);
        }
        if (anchor != null) {
            registerLayout();
        }
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        if (!layoutRegistered) {
            registerLayout();
        }
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        this.onLayoutCallback = callback;
        return this;
    }

    public HighLight setOnShowCallback(HighLightInterface.OnShowCallback callback) {
        this.onShowCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        this.onRemoveCallback = callback;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        this.clickCallback = callback;
        return this;
    }

    public View getAnchor() {
        return anchor;
    }

    public HightLightView getHightLightView() {
        return hightLightView;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, BaseLightShape lightShape) {
        View view = anchor == null ? null : anchor.findViewById(viewId);
        return addHighLight(view, decorLayoutId, onPosCallback, lightShape);
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, BaseLightShape lightShape) {
        if (view == null || anchor == null) {
            return this;
        }
        int[] anchorLocation = new int[2];
        int[] viewLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        view.getLocationInWindow(viewLocation);
        RectF rect = new RectF(viewLocation[0] - anchorLocation[0], viewLocation[1] - anchorLocation[1],
                viewLocation[0] - anchorLocation[0] + view.getWidth(), viewLocation[1] - anchorLocation[1] + view.getHeight());
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.rectF = rect;
        info.view = view;
        info.onPosCallback = onPosCallback;
        info.shape = lightShape == null ? new RectLightShape() : lightShape;
        info.marginInfo = new MarginInfo();
        if (onPosCallback != null) {
            onPosCallback.getPos(anchor.getWidth() - rect.right, anchor.getHeight() - rect.bottom, rect, info.marginInfo);
        }
        viewRects.add(info);
        return this;
    }

    public HighLight show() {
        if (hightLightView != null || anchor == null) {
            return this;
        }
        ViewGroup parent = anchor instanceof FrameLayout ? (ViewGroup) anchor : (ViewGroup) anchor.getRootView();
        // A guide already shown over the anchor is taken over, not shown twice.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof HightLightView) {
                hightLightView = (HightLightView) parent.getChildAt(i);
                return this;
            }
        }
        hightLightView = new HightLightView(context, maskColor, new ArrayList<>(viewRects));
        parent.addView(hightLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (intercept) {
            hightLightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                    if (clickCallback != null) {
                        clickCallback.onClick();
                    }
                }
            });
        }
        if (onShowCallback != null) {
            onShowCallback.onShow(hightLightView);
        }
        return this;
    }

    public HighLight remove() {
        if (hightLightView == null) {
            return this;
        }
        ViewGroup parent = (ViewGroup) hightLightView.getParent();
        if (parent != null) {
            parent.removeView(hightLightView);
        }
        hightLightView = null;
        if (onRemoveCallback != null) {
            onRemoveCallback.onRemove();
        }
        return this;
    }

    private void registerLayout() {
        layoutRegistered = true;
        final View observed = anchor;
        observed.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                observed.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (onLayoutCallback != null) {
                    onLayoutCallback.onLayouted();
                }
            }
        });
    }
}
