// Stand-in for FragmentTabInfo of MomoTabLayout (android.support.design.widget): a tab that shows a title.
package android.support.design.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FragmentTabInfo extends MomoTabLayout.TabInfo {

    private CharSequence title;
    private TextView titleView;

    public FragmentTabInfo(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @NonNull
    @Override
    protected View createView(@NonNull Context context, @NonNull MomoTabLayout tabLayout) {
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setText(title);
        return titleView;
    }

    @Override
    protected void onSelectedChanged(@NonNull MomoTabLayout tabLayout, boolean selected) {
        titleView.setTextColor(tabLayout.getTabTextColor(selected));
        titleView.getPaint().setFakeBoldText(selected);
        titleView.invalidate();
    }
}
