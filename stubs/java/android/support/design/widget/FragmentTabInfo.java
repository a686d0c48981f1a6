// Stand-in for the vendor fork's FragmentTabInfo: the title of a MomoTabLayout tab.
package android.support.design.widget;

public class FragmentTabInfo {

    MomoTabLayout.Tab tab;
    private CharSequence title;

    public FragmentTabInfo(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (tab != null) {
            tab.refresh();
        }
    }
}
