/*
 * Runs a share panel with three selectable lists and turns a shared image into a captured card.
 * The lists are relations and groups read from local tables, plus radar users passed in by the
 * caller. Taps keep each list's selection and a joined-name caption in step with the popup.
 * share() attaches an inflated card to the activity's decor view and draws the preview. It then
 * starts two async chains, a place/time lookup and a guid resolution followed by a QR fetch, and
 * each sets its own flag. Only when both flags are set does saveAndShare capture the card to a
 * JPEG, pass it to MiniProgramUtil.shareImage and detach the card.
 */
package com.zenmerex.PhotoX.weights.popupwindow.share;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.api.SignalMatchApi;
import com.business.drifting_bottle.helper.ImageUploadHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.WarpPoiRecord;
import com.business.router.constant.MeetConfigs;
import com.business.router.protocol.PoiProvider;
import com.business.router.protocol.Result;
import com.business.router.protocol.Result2;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.webview.ExifUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.component.util.CoordTransform;
import com.component.util.StringUtils;
import com.component.util.ImageUtil;
import com.component.util.MainThreadTasks;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.ShareFriendsHeadModel;
import com.zenmerex.PhotoX.adaptermodel.ShareFriendsItemModel;
import com.zenmerex.PhotoX.adaptermodel.ShareFriendsPointModel;
import com.zenmerex.PhotoX.bean.MiniQrcodeBean;
import com.zenmerex.PhotoX.bean.api.RadarRelationApi;
import com.zenmerex.PhotoX.bean.ShareFriendBean;
import com.zenmerex.PhotoX.dao.GroupDB;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.util.MiniProgramUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Call setRelationId before the friends list is first built, because buildFriendItems reads
 * relationId to preselect the matching row and move it to the top.
 */
public class  ShareWxCirclePresenter {
    /**
     * Each adapter is bound to one of the popup's recycler views in initView; the friends and
     * groups adapters also carry fixed header rows that stay ahead of the data rows.
     */
    private SimpleCementAdapter friendsAdapter = new SimpleCementAdapter();
    private SimpleCementAdapter groupsAdapter = new SimpleCementAdapter();
    private SimpleCementAdapter radarAdapter = new SimpleCementAdapter();

    private ShareFriendsHeadModel headNearby;
    private ShareFriendsHeadModel headPoster;
    private ShareFriendsHeadModel headLink;
    private ShareFriendsHeadModel headInvite;

    /**
     * These hold the same model instances shown in the adapters, appended in tap order; the
     * getters below return these live lists rather than copies.
     */
    private List<CementModel<?>> selectedFriends = new ArrayList<>();
    private List<CementModel<?>> selectedGroups = new ArrayList<>();
    private List<CementModel<?>> selectedRadar = new ArrayList<>();

    /**
     * Cached row models; null means not built yet. For radarItems, null also tells onTabChanged
     * that radar results must be loaded again.
     */
    private ArrayList<CementModel<?>> matchedFriendItems;
    private ArrayList<CementModel<?>> radarItems;
    private ArrayList<CementModel<?>> groupItems;

    private EmptyViewItemModel emptyFriendsModel = new EmptyViewItemModel();

    private ShareFriendsView sharePopup;
    private ShareFriendsPointModel friendsTitleModel;
    private ShareFriendsPointModel groupsTitleModel;
    /**
     * Share card inflated once and kept detached until showShareView; its iv_pic, tv_info and
     * iv_code views sit inside flayout_shot, which is what gets captured.
     */
    private View contentView;
    private Activity activity;

    private String relationId;
    private String shareUrl;
    // 0: groups page, 1: radar page
    private int shareTab;

    private List<GroupDB> groupList;
    private List<RelationDB> relationList;

    /**
     * Both are cleared at the start of each share() and set by their own callbacks; saveAndShare
     * does nothing until both are true.
     */
    private boolean poiLoaded, qrLoaded;

    /**
     * Inflating with a null parent leaves the card unattached; initView needs the popup's three
     * recycler views to exist already.
     */
    public ShareWxCirclePresenter(ShareFriendsView popup) {
        shareTab = 0;
        sharePopup = popup;
        activity = popup.getActivity();
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_wxcircle, null);
        initView();
    }

    private void initView() {
        emptyFriendsModel.setDescription("宇宙中没有找到匹配度超过90%的人");
        friendsAdapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                // Header types: 0 shares the current url with friend=true, or falls back to the
                // popup's default target when no url is set; 1 and 2 switch tabs and record
                // shareTab; 3 shares with friend=false.
                if (model instanceof ShareFriendsItemModel) {
                    toggleSelection(model, selectedFriends);
                    updateFriendsShareText();
                } else if (model instanceof ShareFriendsHeadModel) {
                    ShareFriendsHeadModel head = (ShareFriendsHeadModel) model;
                    if (head.type == 0) {
                        if (!TextUtils.isEmpty(shareUrl)) {
                            share(shareUrl, true);
                        } else {
                            sharePopup.shareToDefaultTarget();
                        }
                    } else if (head.type == 1) {
                        sharePopup.showFriendsTab();
                        shareTab = 0;
                    } else if (head.type == 2) {
                        sharePopup.showGroupTab();
                        shareTab = 1;
                    } else if (head.type == 3) {
                        share(shareUrl, false);
                    }
                }
            }
        });
        // The title header is also a CementModel, so taps on it reach here too; toggleSelection
        // ignores anything that is not an item model.
        groupsAdapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                toggleSelection(model, selectedGroups);
                updateGroupsShareText();
            }
        });
        radarAdapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                toggleSelection(model, selectedRadar);
                updateRadarShareText();
            }
        });
        sharePopup.getFriendsRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        sharePopup.getFriendsRecyclerView().setAdapter(friendsAdapter);
        sharePopup.getGroupRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        sharePopup.getGroupRecyclerView().setAdapter(groupsAdapter);
        sharePopup.getScanRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        sharePopup.getScanRecyclerView().setAdapter(radarAdapter);

        // Headers appear in insertion order: invite, link, poster, nearby, then the title row.
        // Invite and nearby start hidden until setShareUrl or updateFilter shows them.
        headInvite = new ShareFriendsHeadModel(3);
        headInvite.setHidden(true);
        headLink = new ShareFriendsHeadModel(0);
        headPoster = new ShareFriendsHeadModel(1);
        headNearby = new ShareFriendsHeadModel(2);
        headNearby.setHidden(true);
        friendsTitleModel = new ShareFriendsPointModel("Meet好友");
        friendsAdapter.addHeader(headInvite);
        friendsAdapter.addHeader(headLink);
        friendsAdapter.addHeader(headPoster);
        friendsAdapter.addHeader(headNearby);
        friendsAdapter.addHeader(friendsTitleModel);
        groupsTitleModel = new ShareFriendsPointModel("Meet圈子");
        groupsAdapter.addHeader(groupsTitleModel);
    }

    /**
     * selectState 2 means selected and 3 unselected throughout this class; any other value leaves
     * the item untouched. The parameter shadows the field, so this acts on whichever selection
     * list is passed in.
     */
    private void toggleSelection(CementModel<?> model, List<CementModel<?>> selectedFriends) {
        if (model instanceof ShareFriendsItemModel) {
            ShareFriendsItemModel item = (ShareFriendsItemModel) model;
            if (item.item.selectState == 2) {
                item.item.selectState = 3;
                selectedFriends.remove(item);
                item.updateIcon();
            } else if (item.item.selectState == 3) {
                item.item.selectState = 2;
                selectedFriends.add(item);
                item.updateIcon();
            }
        }
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    /**
     * Preloads relations on a plain thread. queryRelations is synchronized, so if refreshFriends
     * runs at the same time it waits and then reuses the loaded list instead of querying again.
     */
    private void loadRelationsAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryRelations();
            }
        }).start();
    }


    /**
     * Joins the selected names with "、" and trims the trailing separator, which is one char.
     * Example: selecting A then B builds "A、B、" and shows "A、B". No selection gives an empty
     * string.
     */
    private void updateFriendsShareText() {
        StringBuffer buffer = new StringBuffer();
        for (CementModel<?> model : selectedFriends) {
            ShareFriendsItemModel item = (ShareFriendsItemModel) model;
            buffer.append(item.item.name);
            buffer.append("、");
        }
        if (buffer.length() > 0) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        sharePopup.setTitleText(buffer.toString());
    }

    private void updateGroupsShareText() {
        StringBuffer buffer = new StringBuffer();
        for (CementModel<?> model : selectedGroups) {
            ShareFriendsItemModel item = (ShareFriendsItemModel) model;
            buffer.append(item.item.name);
            buffer.append("、");
        }
        if (buffer.length() > 0) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        sharePopup.setSubTitleText(buffer.toString());
    }

    private void updateRadarShareText() {
        StringBuffer buffer = new StringBuffer();
        for (CementModel<?> model : selectedRadar) {
            ShareFriendsItemModel item = (ShareFriendsItemModel) model;
            buffer.append(item.item.name);
            buffer.append("、");
        }
        if (buffer.length() > 0) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }
        sharePopup.setTipText(buffer.toString());
    }

    /**
     * Removing first keeps the card from being added twice, since addView throws
     * IllegalStateException for a view that already has a parent. removeView on a view that is not
     * a child does nothing.
     */
    private void showShareView() {
        hideShareView();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(contentView);
        sharePopup.setSendVisible(true);
    }

    private void hideShareView() {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(contentView);
        sharePopup.setSendVisible(false);
    }

    /**
     * Loads only once: a null query result becomes an empty list, so callers can call size().
     * Nothing in this class clears relationList, so later database changes are not read again.
     */
    private synchronized void queryRelations() {
        if (relationList == null) {
            List<RelationDB> relations = RelationDB.query();
            if (relations != null) {
                relationList = relations;
            } else {
                relationList = new ArrayList<>();
            }
        }
    }

    /**
     * Same one-time load as queryRelations, but for groups.
     */
    private synchronized void queryGroups() {
        if (groupList == null) {
            List<GroupDB> groups = GroupDB.query();
            if (groups != null) {
                groupList = groups;
            } else {
                groupList = new ArrayList<>();
            }
        }
    }

    /**
     * The query and model building run in the map step on whatever scheduler applySchedulers sets;
     * the adapter is updated in the subscriber.
     */
    public void refreshFriends() {
        Flowable.just(Integer.valueOf(0))
                .map(new Function<Integer, ArrayList<CementModel<?>>>() {
                    @Override
                    public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {
                        queryRelations();
                        // Models are rebuilt only when the row count changes. If the count is the
                        // same, the old models are reused with their selection states intact.
                        if (matchedFriendItems == null || matchedFriendItems.size() != relationList.size()) {
                            matchedFriendItems = buildFriendItems(relationList);
                        }
                        return matchedFriendItems;
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                    @Override
                    public void accept(ArrayList<CementModel<?>> items) throws Exception {
                        friendsAdapter.updateDataList(items);
                        // Rebuilding may have preselected the current relation, so the caption is
                        // recomputed after the rows are set.
                        updateFriendsShareText();
                    }
                });
    }

    public void refreshGroups() {
        Flowable.just(Integer.valueOf(0))
                .map(new Function<Integer, ArrayList<CementModel<?>>>() {
                    @Override
                    public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {
                        queryGroups();
                        if (groupItems == null ||  groupItems.size() != groupList.size()) {
                            groupItems = buildGroupItems(groupList);
                        }
                        return groupItems;
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                    @Override
                    public void accept(ArrayList<CementModel<?>> groups) throws Exception {
                        // Applied only while the emitted list is still the cached one. If a later
                        // call has replaced groupItems in the meantime, this older result is
                        // dropped.
                        if (groupItems == groups) {
                            groupsAdapter.updateDataList(groups);
                        }
                    }
                });
    }

    /**
     * Parses each row into a node. The member whose uid matches the stored USER_ID supplies
     * packId; any other member's uid becomes the row uid, and the last one wins if there are
     * several. The title shows a message only when there are no rows.
     */
    private ArrayList<CementModel<?>> buildFriendItems(List<RelationDB> onlyList) {
        ArrayList<CementModel<?>> list = new ArrayList<>();
        if (onlyList != null && onlyList.size() > 0) {
            String selfUid = PreferenceHelper.getInstance().getString("USER_ID", "");
            for (int i = 0; i < onlyList.size(); i++) {
                ShareFriendBean friendsBean = new ShareFriendBean();
                RelationNode node = onlyList.get(i).parse();
                friendsBean.name = node.user.nickname;
                friendsBean.avatar = node.user.avatar;
                friendsBean.selectState = 3;
                friendsBean.type = 1;
                friendsBean.current = TextUtils.equals(node.relationid, this.relationId);
                for (RelationNode.Node friends : node.node) {
                    if (TextUtils.equals(friends.uid, selfUid)) {
                        friendsBean.packId = friends.packid;
                    } else {
                        friendsBean.uid = friends.uid;
                    }
                }
                ShareFriendsItemModel friendsItemModel = new ShareFriendsItemModel(friendsBean);
                // The current relation is inserted at index 0 and preselected. Example: with three
                // rows where the second matches, the list goes [first], then [second, first], then
                // [second, first, third].
                if (TextUtils.equals(node.relationid, this.relationId)) {
                    friendsBean.selectState = 2;
                    list.add(0, friendsItemModel);
                    selectedFriends.add(friendsItemModel);
                } else {
                    list.add(friendsItemModel);
                }
            }
            friendsTitleModel.setPointText(null);
        } else {
            friendsTitleModel.setPointText("你还没有Meet好友");
        }
        return list;
    }

    /**
     * Group rows use type 2 and carry groupId; a row with an empty cover gets the default group
     * drawable instead.
     */
    private ArrayList<CementModel<?>> buildGroupItems(List<GroupDB> groupEntities) {
        ArrayList<CementModel<?>> list = new ArrayList<>();
        if (groupEntities != null && groupEntities.size() > 0) {
            for (int i = 0; i < groupEntities.size(); i++) {
                ShareFriendBean friendsBean = new ShareFriendBean();
                friendsBean.name = groupEntities.get(i).name;
                friendsBean.avatar = groupEntities.get(i).cover;
                friendsBean.selectState = 3;
                friendsBean.type = 2;
                friendsBean.groupId = groupEntities.get(i).group_id;
                if (TextUtils.isEmpty(friendsBean.avatar)) {
                    friendsBean.defaultIcon = R.drawable.default_group_cover;
                }
                ShareFriendsItemModel friendsItemModel = new ShareFriendsItemModel(friendsBean);
                list.add(friendsItemModel);
            }
            groupsTitleModel.setPointText(null);
        } else {
            groupsTitleModel.setPointText("你还没有加入圈子");
        }
        return list;
    }

    /**
     * Stores the url, shows the card and draws the preview synchronously. The place lookup and
     * guid resolution then run side by side. An empty guid hides the card and shows a toast. The
     * match post is sent without waiting for its result.
     */
    public void share(String url, boolean friend) {
        this.shareUrl = url;
        showShareView();
        // The flags are cleared before any fetch starts, so only callbacks from this run can open
        // saveAndShare.
        poiLoaded = false;
        qrLoaded = false;

        renderPreview();
        fetchPoiInfo(url, friend);

        ImageUploadHelper.resolveGuid(this.shareUrl, new Result2() {
            @Override
            public void result(Object p1, Object p2) {
                String guid = (String) p1;
                if (!TextUtils.isEmpty(guid)) {
                    postShareMatch(shareUrl, guid);
                    fetchQrCode(guid, friend);
                } else {
                    hideShareView();
                    ToastUtils.show("分享失败，稍后再试");
                }
            }
        });
    }

    /**
     * For http URLs only the guid is sent. For local paths the request also carries a hash of the
     * path, the shot time in seconds and GPS coordinates.
     */
    private void postShareMatch(String url, String guid) {
        Map<String, String> params = new HashMap<>();
        params.put("guid", guid);
        if (!url.startsWith("http")) {
            params.put("hash", StringUtils.hash(url));
            long exifTime = ExifUtils.getExifDateTime(url);
            // values below 10^10 are already in seconds
            if (exifTime < 10000000000L) {
                params.put("take_time", exifTime + "");
            } else {
                // Millisecond values are cut to seconds, for example 1500000000000 becomes
                // 1500000000.
                params.put("take_time", (exifTime / 1000) + "");
            }
            double[] latlng = ExifUtils.getExifGps(url);
            // Index 0 is read as longitude and index 1 as latitude. transform takes (lat, lng) and
            // writes lat to coord[0] and lng to coord[1]. The transform is skipped when ImageUtil
            // reports the file as already converted. An image without GPS sends "0" for both.
            if (latlng.length >= 2 ) {
                double lng = latlng[0], lat = latlng[1];
                if (!TextUtils.isEmpty(url) && !ImageUtil.isLocationConverted(url)) {
                    double[] coord = new double[2];
                    CoordTransform.transform(lat, lng, coord);
                    lat = coord[0];
                    lng = coord[1];
                }
                params.put("lng", lng + "");
                params.put("lat", lat + "");
            } else {
                params.put("lng", "0");
                params.put("lat", "0");
            }
        }
        SignalMatchApi.postShareMatch(params, new ResultCallback<Integer, SignalMatchApi>() {
            @Override
            public void result(Integer error, SignalMatchApi response) {
                // the match result is not used here
            }
        }, null);
    }

    /**
     * A local file is decoded, rotated about its centre by its stored rotation, then scaled so its
     * width matches the screen. Example: a 1080 px screen and a 4320 px wide image give a scale of
     * 0.25.
     */
    private void renderPreview() {
        // A remote URL is no file to decode; the image loader fetches it into the preview.
        if (shareUrl.startsWith("http")) {
            ImageLoader.loadUrl(shareUrl, (ImageView) contentView.findViewById(R.id.iv_pic));
            return;
        }
        Bitmap bitmap = ImageUtil.decodeFile(shareUrl);
        Bitmap newBitmap = ImageUtil.rotateBitmap(bitmap, ImageUtil.readRotation(shareUrl), bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int[] size = ImageUtil.getImageSize(shareUrl);
        float scale = (ScreenUtils.getScreenWidth() * 1.0f) / size[0];
        Bitmap newBitmap2 = ImageUtil.scaleBitmap(newBitmap, scale, scale);
        ((ImageView) contentView.findViewById(R.id.iv_pic)).setImageBitmap(newBitmap2);
    }

    /**
     * Clears the old text first so a previous share's caption does not remain. The activity must
     * implement LifecycleOwner for this cast to succeed.
     */
    private void fetchPoiInfo(String url, final boolean friend) {
        ((TextView) contentView.findViewById(R.id.tv_info)).setText("");
        MeetRouter.fetchRouter(PoiProvider.class)
                .poiGet((android.arch.lifecycle.LifecycleOwner) activity, new String[]{url}, new Result() {
                    @Override
                    public void result(Object param) {
                        final List<WarpPoiRecord> infos = (List<WarpPoiRecord>) param;
                        // Posted to the main thread because it writes to views and calls
                        // saveAndShare, which reads flags the QR callback also sets.
                        MainThreadTasks.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first record is used. The text is the date, if takeTime
                                // is non-zero, followed by the first non-empty of poi, city and
                                // country after a space. With no date this gives, for example, "
                                // Paris".
                                if (infos != null && infos.size() > 0) {
                                    WarpPoiRecord poi = infos.get(0);
                                    String text = "";
                                    if (poi.takeTime != 0) {
                                        // DateFormat.format accepts a Number and reads it as epoch
                                        // milliseconds.
                                        text = new SimpleDateFormat("yyyy年MM月dd日").format(poi.takeTime) + "";
                                    } 
                                    if (!TextUtils.isEmpty(poi.poi)) {
                                        text = text + " " + poi.poi;
                                    } else if (!TextUtils.isEmpty(poi.city)) {
                                        text = text + " " +poi.city;
                                    } else if (!TextUtils.isEmpty(poi.country)) {
                                        text = text + " " +poi.country;
                                    }
                                    if (!TextUtils.isEmpty(text)) {
                                        ((TextView) contentView.findViewById(R.id.tv_info)).setText(text);
                                    }
                                }
                                // Set even when no record came back, so missing place data never
                                // blocks the share.
                                poiLoaded = true;
                                saveAndShare(friend);
                            }
                        });
                    }
                });
    }

    /**
     * Requests the QR image for the fixed page and this guid, then loads it into iv_code at 80dp.
     * The flag is set only in the image-loaded callback, so the capture happens after the QR is
     * drawn. On failure the card is hidden, a toast is shown and qrLoaded stays false, so no
     * capture runs.
     */
    private void fetchQrCode(String guid, final boolean friend) {
        HashMap<String, String > params = new HashMap<>();
        params.put("page", "pages/signal/signal");
        params.put("guid", guid);
        MiniQrcodeBean.postImg((FragmentActivity) activity, params, new ResultCallback<Integer, MiniQrcodeBean>() {
            @Override
            public void result(Integer error, MiniQrcodeBean bean) {
                ImageLoader.loadWithPlaceholderCallback(bean.data.url, (ImageView) contentView.findViewById(R.id.iv_code), ScreenUtils.dpToPx(80.0F), new ResultCallback<Integer, Drawable>() {
                    @Override
                    public void result(Integer error, Drawable drawable) {
                        // Called once the QR image is in place (at its 80dp size; the loader
                        // keeps the image browser's sizes apart from it).
                        qrLoaded = true;
                        saveAndShare(friend);
                    }
                });
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer error, String data) {
                hideShareView();
                ToastUtils.show("分享失败，稍后再试");
            }
        });
    }

    /**
     * Called by both callbacks; only the one that finishes second passes the check. The capture
     * must happen while the card is still attached, which is why hideShareView waits for the
     * subscriber. The fixed file name means each share overwrites the previous image.
     */
    private void saveAndShare(final boolean friend) {
        if (qrLoaded && poiLoaded) {
            Flowable
                    .just("")
                    .map(new Function<String, File>() {
                        @Override
                        public File apply(String s) throws Exception {
                            Bitmap bitmap = ImageUtil.captureView(contentView.findViewById(R.id.flayout_shot));
                            final File file = new File(MeetConfigs.getPicDownloadDir(), "localtowxcircle.jpg");
                            ImageUtil.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
                            return file;
                        }
                    })
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            hideShareView();
                            MiniProgramUtil.shareImage(file.getPath(), friend);
                        }
                    });
        }
    }

    /**
     * Clears every friend's selection and current mark, resets groups, and drops the radar models
     * while showing the loading view. Because radarItems becomes null, the next switch to the
     * radar tab reloads it.
     */
    public void reset() {
        if(matchedFriendItems != null) {
            for(CementModel model:matchedFriendItems) {
                ShareFriendsItemModel shareFriendsItemModel = (ShareFriendsItemModel)model;
                shareFriendsItemModel.item.selectState = 3;
                shareFriendsItemModel.item.current = false;
            }
            friendsAdapter.notifyDataSetChanged();
            selectedFriends.clear();
            updateFriendsShareText();
        }

        resetGroups();

        if (radarItems != null) {
            sharePopup.showLoadingView();
            radarItems.clear();
            selectedRadar.clear();
            updateRadarShareText();
            radarItems = null;
        }
    }

    private void resetGroups() {
        if(groupItems != null) {
            for(CementModel model:groupItems) {
                ShareFriendsItemModel shareFriendsItemModel = (ShareFriendsItemModel)model;
                shareFriendsItemModel.item.selectState = 3;
            }
            groupsAdapter.notifyDataSetChanged();
            selectedGroups.clear();
            updateGroupsShareText();
        }
    }

    /**
     * Clears group and radar selections but keeps the radar models, unlike reset, which discards
     * them.
     */
    public void resetRadar() {
        resetGroups();
        if(radarItems != null) {
            for(CementModel model:radarItems) {
                ShareFriendsItemModel shareFriendsItemModel = (ShareFriendsItemModel)model;
                shareFriendsItemModel.item.selectState = 3;
            }
            radarAdapter.notifyDataSetChanged();
            selectedRadar.clear();
            updateRadarShareText();
        }
    }

    /**
     * shareTab 0, set by header type 1, refreshes groups; shareTab 1, set by header type 2, loads
     * cluster info only when no radar models are cached.
     */
    public void onTabChanged() {
        if (shareTab == 0) {
            refreshGroups();
        } else if (shareTab == 1 && radarItems == null) {
            sharePopup.loadClusterInfo();
        }
    }

    /**
     * A new filter drops the cached radar models. The nearby header shows only when the filter is
     * non-empty and no relationId is set.
     */
    public void updateFilter(String filter) {
        radarItems = null;
        headNearby.setHidden(TextUtils.isEmpty(filter) || !TextUtils.isEmpty(this.relationId));
    }

    /**
     * Rebuilds on every call with no count check; a null list throws NullPointerException in the
     * for-each.
     */
    public void setRadarResults(List<RadarRelationApi.RadarUser> users) {
        radarItems = buildRadarItems(users);
        radarAdapter.updateDataList(radarItems);
    }

    private ArrayList<CementModel<?>> buildRadarItems(List<RadarRelationApi.RadarUser> users) {
        ArrayList<CementModel<?>> list = new ArrayList<>();
        for (RadarRelationApi.RadarUser user : users) {
            ShareFriendBean friendsBean = new ShareFriendBean();
            friendsBean.uid = user.uid;
            friendsBean.name = user.name;
            friendsBean.percent = user.score;
            friendsBean.avatar = user.avatar;
            friendsBean.selectState = 3;
            friendsBean.type = 1;
            ShareFriendsItemModel friendsItemModel = new ShareFriendsItemModel(friendsBean);
            list.add(friendsItemModel);
        }
        return list;
    }

    public List<CementModel<?>> getSelectedFriends() {
        return selectedFriends;
    }

    public List<CementModel<?>> getSelectedGroups() {
        return selectedGroups;
    }

    public List<CementModel<?>> getSelectedRadar() {
        return selectedRadar;
    }

    /**
     * The invite header shows only for a non-empty url that does not start with "http", meaning a
     * local path.
     */
    public void setShareUrl(String url) {
        this.shareUrl = url;
        if (headInvite != null) {
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                headInvite.setHidden(false);
            } else {
                headInvite.setHidden(true);
            }
        }
    }

    /**
     * Only preloads the relation list; the adapter is updated by refreshFriends.
     */
    public void refresh() {
        loadRelationsAsync();
    }
}
