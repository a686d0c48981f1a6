/*
 * Reuses ShareButton's icon slot as a "more" menu with a report option and an optional share
 * option. The empty createSharePopup override means the share popup is not built in the
 * constructor; showSharePopup creates it on first use. The option menu is also built on the first
 * tap, and rebuildMenuItems sets its items from shareEnabled. onShow hides the button unless the
 * current photo has a guid and an http originUrl.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.business.router.bean.PhotoItem;
import com.component.ui.popup.OptionPopup;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ReportAc;
import com.zenmerex.PhotoX.callbacks.FaceView;

public class MoreMenuButton extends ShareButton {
    private OptionPopup popupMenu;
    private boolean shareEnabled;

    public MoreMenuButton(FaceView faceView) {
        super(faceView);
        // The check guards the cast; ShareButton sets view to an ImageView.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(R.drawable.icon_more_white);
        }
        // Sets the starting visibility for the photo shown when the button is built.
        onShow();
    }

    @Override
    protected void createSharePopup() {
        // 分享弹窗在选择分享时才创建
    }

    @Override
    protected void onShareClick() {
        // The menu is built on the first tap from shareEnabled at that moment; later calls to
        // setShareEnabled rebuild its items.
        if (popupMenu == null) {
            popupMenu = new OptionPopup(activity);
            rebuildMenuItems();
            popupMenu.setOnPopListener(new OptionPopup.OptionPopupCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOptionSelected(int position) {
                    // Positions as handled here: 1 opens the report screen and 2 opens the share
                    // popup.
                    if (position == 1) {
                        // 举报
                        if (!TextUtils.isEmpty(host.getCurrentPhoto().guid)) {
                            activity.startActivity(ReportAc.createPhotoIntent(host.getCurrentPhoto().guid));
                        }
                    } else if (position == 2) {
                        // 分享
                        showSharePopup();
                    }
                }
            });
        }
        popupMenu.show();
    }

    private void rebuildMenuItems() {
        // Does nothing before the first tap, because onShareClick builds the menu and then calls
        // this.
        if (popupMenu != null) {
            if (shareEnabled) {
                popupMenu.setOptions("举报", "分享");
            } else {
                popupMenu.setOptions("举报");
            }
        }
    }

    /**
     * 设置菜单中是否显示分享选项，默认不显示
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        rebuildMenuItems();
    }

    @Override
    public void onShow() {
        PhotoItem item = host.getCurrentPhoto();
        // A remote photo with a guid shows the button; a local path, an empty guid or a null item
        // hides it.
        if (item != null && !TextUtils.isEmpty(item.guid) && item.originUrl.startsWith("http")) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
