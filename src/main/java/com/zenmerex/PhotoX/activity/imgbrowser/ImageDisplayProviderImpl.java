/*
 * Turns each image-viewing request into an intent for ImageBrowserActivity and starts it through
 * ActivityStarter, or returns the intent for the caller to start. The many overloads narrow step
 * by step: a single URL or View is wrapped into an array or list, URLs become PhotoItem lists, and
 * a null source View becomes an empty list. Source views become on-screen Rects in getViewRects,
 * which keeps one rect per list position. Any missing view is replaced by a placeholder rect just
 * above or below the screen, sized from the screen dimensions captured when the provider is
 * created.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.business.router.bean.PhotoItem;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.dao.PicStatusDb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageDisplayProviderImpl implements ImageDisplayProvider {

    /**
     * Read once, when the field initialises; createPlaceholderRect uses these values for every
     * later call on this instance.
     */
    private int screenWidth = ScreenUtils.getScreenWidth();
    private int screenHeight = ScreenUtils.getScreenHeight();

    @Override
    public void imgComment(String path, String title, String displayTitle, String[] guids, String[] namesGuid, int index, View from) {
        // toViewList turns a null view into an empty list, so getViewRects then yields an empty
        // rect list rather than null.
        imgComment(path, title, displayTitle, guids, namesGuid, index, toViewList(from));
    }

    @Override
    public void imgComment(String path, String title, String displayTitle, String[] guids, String[] guidNames, int index, List<View> froms) {
        // guids must not be null because its length drives the loop; one PhotoItem is built per
        // guid, in order, so index keeps pointing at the same photo.
        ArrayList<PhotoItem> datas = new ArrayList<>();
        for (int i = 0; i < guids.length; i++) {
            PhotoItem photoItem = new PhotoItem(guids[i]);
            photoItem.isNeedUpload = false;
            // The like flag is looked up per guid, scoped by displayTitle.
            photoItem.isLike = PicStatusDb.checkLike(displayTitle, guids[i]);
            // The guid is replaced only when guidNames has exactly one entry per guid; with any
            // other length each item keeps its raw guid.
            if (guidNames != null && guidNames.length == guids.length) {
                photoItem.guid = guidNames[i];
            }
            datas.add(photoItem);
        }
        Intent intent = ImageBrowserActivity.chatIntent(datas, getViewRects(froms), index,
                displayTitle, path, title, guidNames == null ? null : new ArrayList<>(Arrays.asList(guidNames)));
        ActivityStarter.startActivity(intent);
    }

    @Override
    public void imgShare(String url) {
        // The null view goes through toViewList, so this call starts the same browser with no
        // source rect.
        imgShareAnimate(url, null);
    }

    @Override
    public void imgShareAnimate(String url, View from) {
        // The single URL becomes a one-item array, and selected is fixed at 0 so it points at that
        // URL.
        imgShareAnimate(new String[]{url}, 0, toViewList(from));
    }

    @Override
    public void imgShare(String[] urls, int selected) {
        // A null froms list makes getViewRects return an empty list.
        imgShareAnimate(urls, selected, null);
    }

    @Override
    public void imgShareAnimate(String[] urls, int selected, List<View> froms) {
        imgShareAnimate(toPhotoItems(urls), selected, froms);
    }

    @Override
    public void imgShare(ArrayList<PhotoItem> photoItems, int selected) {
        imgShareAnimate(photoItems, selected, null);
    }

    @Override
    public void imgShareAnimate(ArrayList<PhotoItem> photoItems, int selected, List<View> froms) {
        // Rects line up with froms by index; selected is passed on as given and is not
        // range-checked here.
        Intent intent = ImageBrowserActivity.buildIntent(photoItems, selected, 0, getViewRects(froms));
        ActivityStarter.startActivity(intent);
    }

    @Override
    public void imgShareMore(String url, int id) {
        imgShareMoreAnimate(url, id, null);
    }

    @Override
    public void imgShareMoreAnimate(String url, int id, List<View> from) {
        // Built by getIntentShareAnimate, so starting it here and returning it from getIntentShare
        // give the same intent.
        ActivityStarter.startActivity(getIntentShareAnimate(url, id, from));
    }

    @Override
    public void imgNothing(String url) {
        imgNothing(url, null);
    }

    @Override
    public void imgNothing(String url, View from) {
        // The URL is wrapped in a PhotoItem so that all three imgNothing overloads end in
        // imgNothingAnimate.
        imgNothingAnimate(new PhotoItem(url), from);
    }

    @Override
    public void imgNothing(PhotoItem item) {
        imgNothingAnimate(item, null);
    }

    @Override
    public void imgNothingAnimate(PhotoItem url, View from) {
        // The browser gets a one-item list, with selected 0 pointing at that item.
        ArrayList<PhotoItem> items = new ArrayList<>();
        items.add(url);
        ActivityStarter.startActivity(ImageBrowserActivity.buildIntent(items, 0, 6, getViewRects(toViewList(from))));

    }

    @Override
    public void imgShareWithCluster(ArrayList<PhotoItem> items, int position, String name) {
        imgShareWithClusterAnimate(items, position, name, null);
    }

    @Override
    public void imgShareWithClusterAnimate(ArrayList<PhotoItem> items, int position, String name, List<View> from) {
        ActivityStarter.startActivity(ImageBrowserActivity.clusterIntent(items, position, 0, name, getViewRects(from)));
    }

    @Override
    public void imgSavePoster(String url, View from) {
        // The intent from buildIntent is passed through withSkipMemory with true before it is
        // started.
        ActivityStarter.startActivity(ImageBrowserActivity.withSkipMemory(ImageBrowserActivity.buildIntent(toPhotoItems(new String[]{url}), 0, 4, getViewRects(toViewList(from))), true));
    }

    @Override
    public void imgChangeCover(ArrayList<PhotoItem> items, int selected, int requestCode, List<View> froms) {
        // Started for a result, so the caller's requestCode comes back with whatever the browser
        // returns.
        ActivityStarter.startActivityForResult(ImageBrowserActivity.buildIntent(items, selected, 2, getViewRects(froms)), requestCode);
    }

    @Override
    public void imgSureSignal(String url, int requestCode, View from) {
        ActivityStarter.startActivityForResult(ImageBrowserActivity.buildIntent(toPhotoItems(new String[]{url}), 0, 9, getViewRects(toViewList(from))), requestCode);
    }

    @Override
    public void imgHead() {
        imgHead(null);
    }

    @Override
    public void imgHead(View from) {
        // The avatar URL is read from the "user_avatar" preference, and the given default is used
        // when the key is absent.
        ActivityStarter.startActivity(ImageBrowserActivity.buildIntent(toPhotoItems(new String[]{PreferenceHelper.getInstance().getString("user_avatar", "")}), 0, 5, getViewRects(toViewList(from))));
    }

    @Override
    public void imgMatch(PhotoItem photo, View from) {
        ArrayList<PhotoItem> datas = new ArrayList<>();
        datas.add(photo);
        ActivityStarter.startActivity(ImageBrowserActivity.buildIntent(datas, 0, 10, getViewRects(toViewList(from))));
    }

    @Override
    public void imgSelfView(ArrayList<PhotoItem> photoItems, View contentView, boolean isScrollUp) {
        imgSelfView(photoItems, contentView, isScrollUp, null);
    }

    @Override
    public void imgSelfView(ArrayList<PhotoItem> photoItems, final View contentView, final boolean isScrollUp, View from) {
        // contentView and isScrollUp are final so the anonymous helper can capture them;
        // bindPhotos is left empty, and the helper only hands back that view and that flag.
        Intent intent = ImageBrowserActivity.helperIntent(photoItems, getViewRects(toViewList(from)), 0, new ImageBrowserActivity.ImageBrowserHelper() {
            @Override
            public void bindPhotos(ArrayList<PhotoItem> photoItems, int selected) {

            }

            @Override
            public View getHelperView() {
                return contentView;
            }

            @Override
            public boolean isHelperVisible() {
                return isScrollUp;
            }
        });
        ActivityStarter.startActivity(intent);
    }

    @Override
    public void imgAddToPool(String url, View from) {
        ArrayList<PhotoItem> photoItem = new ArrayList<>();
        photoItem.add(new PhotoItem(url));
        // Delegates with selected 0, the index of the one item just added.
        imgAddToPool(photoItem, 0, toViewList(from));
    }

    @Override
    public void imgAddToPool(ArrayList<PhotoItem> photoItems, int selected, List<View> froms) {
        ActivityStarter.startActivity(ImageBrowserActivity.buildIntent(photoItems, selected, 11, getViewRects(froms)));
    }

    @Override
    public void imgQuickGuide(PhotoItem photoItem) {
        ArrayList<PhotoItem> photoItems = new ArrayList<>();
        photoItems.add(photoItem);
        // Passes null for the rects instead of going through getViewRects, which would have
        // produced an empty list.
        ActivityStarter.startActivity(ImageBrowserActivity.buildIntent(photoItems, 0, 12, null));
    }

    @Override
    public Intent getIntentShare(String url, int id) {
        return getIntentShareAnimate(url, id, null);
    }

    @Override
    public Intent getIntentShareAnimate(String url, int selected, final List<View> froms) {
        // The id from getIntentShare arrives here as selected, the position within the shared
        // image set.
        return ImageBrowserActivity.singleIntent(url, selected, getViewRects(froms));
    }

    /**
     * urls must not be null; each entry, including a null one, becomes its own PhotoItem in the
     * same order.
     */
    private ArrayList<PhotoItem> toPhotoItems(String[] urls) {
        ArrayList<PhotoItem> items = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            items.add(new PhotoItem(urls[i]));
        }
        return items;
    }

    /**
     * Returns the view's bounds in screen coordinates; a view at (100, 400) that is 200 by 150
     * gives Rect(100, 400, 300, 550).
     */
    private Rect getViewRect(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = location[0] + view.getWidth();
        int bottom = location[1] + view.getHeight();
        return new Rect(left, top, right, bottom);
    }

    /**
     * Keeps one rect per input position. The first pass turns each view into a rect (null for a
     * null view) and takes the size of the first non-null view as the reference. The second pass
     * fills the gaps: isTop stays true until the first real rect is seen, so leading gaps are
     * placed above the screen and later gaps below it. For example, [null, A, null] gives [above,
     * A, below]. If every view is null the reference size stays 0 and each placeholder is empty. A
     * null list returns an empty list.
     */
    private ArrayList<Rect> getViewRects(List<View> views) {
        ArrayList<Rect> rects = new ArrayList<>();
        if (views != null) {
            int refWidth = 0;
            int refHeight = 0;
            for (View view : views) {
                if (view != null && refWidth == 0) {
                    refWidth = view.getWidth();
                    refHeight = view.getHeight();
                }
                rects.add(getViewRect(view));
            }
            boolean isTop = true;
            for (int i = 0; i < rects.size(); i++) {
                if (rects.get(i) != null) {
                    isTop = false;
                    continue;
                }
                // rect == null 的时候进行补位
                Rect rect = createPlaceholderRect(refWidth, refHeight, isTop);
                rects.set(i, rect);
            }
        }
        return rects;
    }

    /**
     * 根据已知 View 的大小创建一个在屏幕之上或者之下的占位 Rect
     */
    private Rect createPlaceholderRect(int refWidth, int refHeight, boolean isTopRect) {
        Rect rect = new Rect();
        if (isTopRect) {
            rect.left = (screenWidth - refWidth) / 2;
            rect.right = (screenWidth - refWidth) / 2 + refWidth;
            rect.top = (int) (0 - refHeight);
            rect.bottom = (0);
        } else {
            rect.left = (screenWidth - refWidth) / 2;
            rect.right = (screenWidth - refWidth) / 2 + refWidth;
            rect.top = (int) (screenHeight);
            rect.bottom = (screenHeight + refHeight);
        }
        return rect;
    }

    /**
     * Never returns null; a null view gives an empty list.
     */
    private ArrayList<View> toViewList(View view) {
        ArrayList<View> froms = new ArrayList<>();
        if (view != null) {
            froms.add(view);
        }
        return froms;
    }
}
