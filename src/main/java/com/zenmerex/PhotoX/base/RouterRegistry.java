/*
 * Registers the app's implementations of router interfaces with MeetRouter, and a few observers
 * with ObserverFacade, so other modules reach activities, tables, helpers and server calls through
 * those interfaces. registerAllRouters calls each private registrar once, and most registrars add
 * an anonymous object that forwards to another class. Two static maps hold shared state: userCache
 * for users resolved by the person provider, and urlCache for image URL arrays read and written by
 * ImPicProviderImpl and its callbacks. FaceMatchThread finds the faces in a picture, matches them
 * against stored clusters, uploads unmatched features for network pictures, and reports.
 */
package com.zenmerex.PhotoX.base;


import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.chat.activity.ImDetailActivity;
import com.business.chat.activity.StrangerHiAc;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.bean.sendbean.NewPhotosIM;
import com.business.chat.callback.ConversationListener;
import com.business.drifting_bottle.activity.BubbleDetailActivity;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.activity.SignalCommentActivity;
import com.business.drifting_bottle.activity.UnlimitedPhotosActivity;
import com.business.drifting_bottle.helper.ImageUploadHelper;
import com.business.drifting_bottle.weight.MatchPoolAddView;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.FaceInfoData;
import com.business.router.bean.ImUser;
import com.business.router.bean.ImgBrowserSignalBean;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.bean.WarpPoiRecord;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.FaceScanProcressEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.BussinessBottleProvider;
import com.business.router.protocol.ClusterIdProvider;
import com.business.router.protocol.DownLoadImgProvider;
import com.business.router.protocol.GotoActionProvider;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.GroupPhotoChangeObserver;
import com.business.router.protocol.IImageBrowserImProvider;
import com.business.router.protocol.IMGroupInfoProvider;
import com.business.router.protocol.INearbyProvider;
import com.business.router.protocol.ImDetailGotoProtocol;
import com.business.router.protocol.ImNotifyObserver;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.ImSkipUserDetailProvider;
import com.business.router.protocol.ImUploadProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.LocalHeadProvider;
import com.business.router.protocol.MyFootprintsStateContoller;
import com.business.router.protocol.NewGatherProvider;
import com.business.router.protocol.OperateUserProvider;
import com.business.router.protocol.PhotoUtilsProxy;
import com.business.router.protocol.PoiProvider;
import com.business.router.protocol.PushContentProvider;
import com.business.router.protocol.Result;
import com.business.router.protocol.Result2;
import com.business.router.protocol.SaveLikeDbProvider;
import com.business.router.protocol.ScanFaceProvider;
import com.business.router.protocol.ScanUtilProvider;
import com.business.router.protocol.SkipToLoginProvider;
import com.business.router.protocol.UploadExtraDataProvider;
import com.business.router.protocol.UploadPhotoProvider;
import com.business.router.protocol.VisitorRankProvider;
import com.business.user.activity.EditUseSigAc;
import com.business.user.activity.EditUserNameActivity;
import com.component.localwork.TableCondition;
import com.component.network.ImageLoader;
import com.component.network.NetworkHelper;
import com.component.network.RequestBuilderFactory;
import com.component.network.callback.ResultCallback;
import com.component.ui.dialog.HalfAlertDialog;
import com.component.ui.util.RichTextUtils;
import com.component.util.ActivityStarter;
import com.component.util.AsyncExecutors;
import com.component.util.CacheDirs;
import com.component.util.ImageUtil;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.talvetra.www.cluster.bean.ByteArrayAidlBean;
import com.talvetra.www.cluster.bean.ClusterFeatureBean;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.support.ArrayUtils;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.support.FaceScanHelper;
import com.talvetra.www.cluster.support.FileUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.FaceDB;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.AlbumListActivity;
import com.zenmerex.PhotoX.activity.ChangeHeadListNewActivity;
import com.zenmerex.PhotoX.activity.ChoosePhotosActivity;
import com.zenmerex.PhotoX.activity.FaceScanActivity;
import com.zenmerex.PhotoX.activity.GroupListActivity;
import com.zenmerex.PhotoX.activity.GroupProfileActivity;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.MeetIntroductionWebAc;
import com.zenmerex.PhotoX.activity.MemoryResultNewActivity;
import com.zenmerex.PhotoX.activity.MyPhotosActivity;
import com.zenmerex.PhotoX.activity.NearbyPeopleAc;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.activity.OtherMatchedSignalsAc;
import com.zenmerex.PhotoX.activity.PersonalCardAc;
import com.zenmerex.PhotoX.activity.ScanFoundNewPersonsAc;
import com.zenmerex.PhotoX.activity.SelectPhotoActivity;
import com.zenmerex.PhotoX.activity.SettingActivity;
import com.zenmerex.PhotoX.activity.TakePhotoAc;
import com.zenmerex.PhotoX.activity.VersionUpdateAc;
import com.zenmerex.PhotoX.activity.VisitorsAc;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicAc;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicThemeAc;
import com.zenmerex.PhotoX.activity.imgbrowser.ImageDisplayProviderImpl;
import com.zenmerex.PhotoX.activity.pickphoto.PickOnePhotoAc;
import com.zenmerex.PhotoX.activity.userguide.CompleteProfileEditActivity;
import com.zenmerex.PhotoX.activity.userguide.MatchPollAddActivity;
import com.zenmerex.PhotoX.bean.FaceCropBean;
import com.zenmerex.PhotoX.bean.GroupDateBean;
import com.zenmerex.PhotoX.bean.GroupInfo;
import com.zenmerex.PhotoX.dao.GroupDB;
import com.zenmerex.PhotoX.dao.PhotoPoiRecord;
import com.zenmerex.PhotoX.dao.PicStatusDb;
import com.zenmerex.PhotoX.globalbusiness.LogoutHelper;
import com.zenmerex.PhotoX.globalbusiness.PokeManager;
import com.zenmerex.PhotoX.globalbusiness.PushBridge;
import com.zenmerex.PhotoX.globalbusiness.UploadPhotoManager;
import com.zenmerex.PhotoX.service.PhotoPoiFetchLiteServer;
import com.zenmerex.PhotoX.service.UploadExtraService;
import com.zenmerex.PhotoX.util.AvatarUrlBuilder;
import com.zenmerex.PhotoX.util.ImgDownloadQueue;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.util.UserInfoLoader;
import com.zenmerex.PhotoX.weights.dialog.RankDialog;
import com.zenmerex.PhotoX.weights.popupwindow.PokeBackPopupWindow;
import com.welnotec.SingleFaceInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class RouterRegistry {

    /**
     * 注册所有的路由
     */
    public static void registerAllRouters() {
        // registerDetailGoto runs first. It is the only registrar that calls
        // MeetRouter.getInstance() before adding its router; the others go straight to the static
        // add methods or to ObserverFacade.
        registerDetailGoto();
        registerUploadState();//图片上传状态回调
        // registerImPersion, registerUploadState and registerLocalHead use addRetainRouter.
        // registerImNotify and registerChatObservers register observers with ObserverFacade, and
        // every other registrar here uses addRouter.
        registerImPersion();
        registerImPic();
        registerImgBrowserProvider();
        registerImageBrowser();
        registerNewGather();
        registerPushContent();
        registerIMGroupInfo();
        registerSkipToLogin();
        registerImNotify();
        registerChatObservers();
        registerLocalHead();

        registerSaveLikeDb();
        registerScanFace();
        registerBottleProvider();
        registerClusterId();
        registerGotoActivity();
        registerPhotoUtils();
        registerScanUtil();
        registerUploadExtraData();
        registerUploadPhoto();
        registerDownloadImg();
        registerPoiProvider();
        registerVisitorRank();
        registerGotoAction();
        registerNearbyProvider();
        registerMatchPoolView();
    }

    private static void registerMatchPoolView() {
        // create builds a new controller on every call, so each caller keeps its own view
        // reference. A controller remembers the view from its latest fetchStateView call.
        // setTarget before that call finds null and does nothing, and after it reaches only that
        // latest view.
        MeetRouter.addRouter(new MyFootprintsStateContoller.Factory() {
            @Override
            public MyFootprintsStateContoller create() {
                return new MyFootprintsStateContoller() {
                    private MatchPoolAddView matchPoolView;

                    @Override
                    public View fetchStateView(FragmentActivity activity) {
                        matchPoolView = new MatchPoolAddView(activity);
                        return matchPoolView;
                    }

                    @Override
                    public void setTarget(String path) {
                        if (matchPoolView != null) {
                            matchPoolView.setPath(path);
                        }
                    }
                };
            }
        });
    }

    private static void registerNearbyProvider() {
        MeetRouter.addRouter(new INearbyProvider() {
            @Override
            public void goToNearbyPeoplePage() {
                // Both entries start NearbyPeopleAc through ActivityStarter, so no caller context
                // is needed. The second passes the guid, canvas id and both numbers to buildIntent
                // unchanged.
                ActivityStarter.startActivity(NearbyPeopleAc.newIntent());
            }

            @Override
            public void goToNearbyPeoplePage(String guid, String canvas_id, double distance, double port_metry_value) {
                ActivityStarter.startActivity(NearbyPeopleAc.buildIntent(guid, canvas_id, distance, port_metry_value));
            }
        });
    }

    private static void registerGotoAction() {
        MeetRouter.addRouter(new GotoActionProvider() {
            @Override
            public void checkAppVersion(Activity activity) {
                // VersionUpdateAc is started from the given activity, not through ActivityStarter.
                activity.startActivity(new Intent(activity, VersionUpdateAc.class));
            }
        });
    }

    private static void registerVisitorRank() {
        MeetRouter.addRouter(new VisitorRankProvider() {
            @Override
            public void showRankDialog(Activity context, String ownerHeader, String visitorHeader, int index, int visitor_count, float rate) {
                // All three overloads return early for a null or finishing activity, so no dialog
                // is attached to an activity that is closing. They differ only in which RankDialog
                // method gets the arguments: headers only, then names as well, then two extra
                // image URLs.
                if (context == null || context.isFinishing()) {
                    return;
                }
                RankDialog dialog = new RankDialog(context);
                dialog.showRankSimple(ownerHeader, visitorHeader, index, visitor_count, rate);
            }

            @Override
            public void showRankDialog(Activity context, String ownerName, String ownerHeader, String visitorName, String visitorHeader, int index, int visitor_count, float rate) {
                if (context == null || context.isFinishing()) {
                    return;
                }
                RankDialog dialog = new RankDialog(context);
                dialog.showRank(ownerName, ownerHeader, visitorName, visitorHeader, index, visitor_count, rate);
            }

            @Override
            public void showRankDialog(Activity context, String ownerName, String ownerHeader, String visitorName, String visitorHeader, String imageUrl, String myImageUrl, int index, int visitor_count, float rate) {
                if (context == null || context.isFinishing()) {
                    return;
                }
                RankDialog dialog = new RankDialog(context);
                dialog.showRankPair(ownerName, ownerHeader, visitorName, visitorHeader, imageUrl, myImageUrl, index, visitor_count, rate);
            }
        });
    }


    private static void registerPhotoUtils() {
        MeetRouter.addRouter(new PhotoUtilsProxy() {
            // Each method passes its argument straight to a PhotoUtils static helper and returns
            // that result unchanged.
            @Override
            public List<PhotoNode> getSystemPhotoList(Context context) {
                return PhotoUtils.getPhotoList(context);
            }

            @Override
            public long getShootTime(String path) {
                return PhotoUtils.getExifTimestamp(path);
            }

            @Override
            public boolean hasPhotoChange() {
                return PhotoUtils.hasNewPhotos();
            }

            @Override
            public boolean isQualified(String path) {
                return PhotoUtils.isValidPhotoFile(path);
            }
        });
    }

    private static void registerPoiProvider() {
        MeetRouter.addRouter(new PoiProvider() {
            @Override
            public void poiGet(LifecycleOwner owner, String[] paths, Result<List<WarpPoiRecord>> result) {
                // The request id is the hash of a random UUID string. The listener compares it
                // with each reply's id, so a registration answers only the fetch it started.
                final int requestId = UUID.randomUUID().toString().hashCode();

                // The listener is registered with the owner's lifecycle before startFetch runs, so
                // it is already in place when results can start arriving.
                ObserverFacade.registerWithLifecycle(owner, new PhotoPoiFetchLiteServer.PoiResultListener() {
                    @Override
                    public void onPoiFetched(int id, List<PhotoPoiRecord> poiRecords) {
                        if (requestId != id) {
                            return;
                        }
                        // A null result drops the reply. A null poiRecords still calls result,
                        // with an empty list.
                        if (result != null) {
                            List<WarpPoiRecord> resultList = new ArrayList<>();
                            if (poiRecords != null) {
                                // Each stored record is copied field by field into a
                                // WarpPoiRecord, the type the router interface exposes.
                                for (PhotoPoiRecord record : poiRecords) {
                                    WarpPoiRecord warpPoiRecord = new WarpPoiRecord();
                                    warpPoiRecord.path = record.path;
                                    warpPoiRecord.geoCode = record.geoCode;
                                    warpPoiRecord.country = record.country;
                                    warpPoiRecord.city = record.city;
                                    warpPoiRecord.poi = record.poi;
                                    warpPoiRecord.lat = record.lat;
                                    warpPoiRecord.lng = record.lng;
                                    warpPoiRecord.weight = record.weight;
                                    warpPoiRecord.takeTime = record.takeTime;
                                    resultList.add(warpPoiRecord);
                                }
                            }
                            result.result(resultList);

                        }
                    }
                });
                PhotoPoiFetchLiteServer.startFetch(requestId, paths);
            }

            @Override
            public boolean isPoiDataGenerated() {
                // True once at least one record is stored; a null or empty query both count as not
                // generated.
                List<PhotoPoiRecord> poiRecords = PhotoPoiRecord.query();
                return poiRecords != null && poiRecords.size() > 0;
            }
        });
    }

    private static void registerDownloadImg() {
        MeetRouter.addRouter(new DownLoadImgProvider() {
            @Override
            public void downloadImgs(Context context, List<PhotoNode> imgList, boolean isToast) {
                // The context, the list and the toast flag go to ImgDownloadQueue unchanged.
                ImgDownloadQueue.startDownload(context, imgList, isToast);
            }
        });
    }

    private static void registerUploadPhoto() {
        MeetRouter.addRouter(new UploadPhotoProvider() {
            @Override
            public void getGuidByPath(String path, Result2<String, String> result2) {
                // The lookup is handed to ImageUploadHelper together with result2, so the answer
                // arrives through that callback and not from this call.
                ImageUploadHelper.resolveGuid(path, result2);
            }
        });
    }

    private static void registerGotoActivity() {
        MeetRouter.addRouter(new GotoActivityProvider() {

            @Override
            public void gotoNewPersonsAc() {
                ActivityStarter.startActivity(ScanFoundNewPersonsAc.newIntent());
            }

            @Override
            public Intent getHomeAcIntent(Context context, int index) {
                // The tab index travels as the "fragment_index" extra. The intent is returned to
                // the caller, not started here.
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("fragment_index", index);
                return intent;
            }

            @Override
            public void gotoPickOnePhotoAc() {
                // Methods without a Context start through ActivityStarter or UiUtils.getContext();
                // methods that take one start from that context.
                ActivityStarter.startActivity(new Intent(UiUtils.getContext(), PickOnePhotoAc.class));
            }

            @Override
            public void gotoHotTopicThemeAc(String context, String origin, String topic_id) {
                ActivityStarter.startActivity(HotTopicThemeAc.newIntent(origin, context, topic_id, null, null));
            }

            @Override
            public Intent getHotTopicIntent(Context context) {
                return new Intent(context, HotTopicAc.class);
            }

            @Override
            public void gotoHotTopicAc(Context context) {
                context.startActivity(new Intent(context, HotTopicAc.class));
            }

            @Override
            public void gotoOtherMatchedSignalsAc(Context context, String uid) {
                context.startActivity(OtherMatchedSignalsAc.newIntent(uid));
            }

            @Override
            public void gotoChangeHeaderPage() {
                ActivityStarter.startActivity(ChangeHeadListNewActivity.newIntent());
            }

            @Override
            public void memoryGoto(String from) {
                // gotoRetrospectDetail in registerDetailGoto routes back to this method through
                // MeetRouter, so both end in MemoryResultNewActivity.start.
                MemoryResultNewActivity.start(from);
            }

            @Override
            public void skipOtherDetail(Context context, int type, String... vaParams) {
                // Only UNIVERSE_MATCH_RESULT is handled, and any other type does nothing. The
                // first two vaParams go to newIntentByGuidsAndType with -1 as its third argument,
                // so at least two must be given.
                if (type == ImSkipUserDetailProvider.UNIVERSE_MATCH_RESULT) {
                    context.startActivity(MatchScoreDetailAc.newIntentByGuidsAndType(vaParams[0], vaParams[1], -1));
                }
            }

            @Override
            public void skipGroupDetail(String groupId) {
                // The group is looked up in the local GroupDB table by group_id, and nothing opens
                // when no row exists. The first matching row supplies the id and name, and the
                // profile opens on the top activity.
                List<GroupDB> groupDBS = GroupDB.query(new TableCondition() {
                    @Override
                    public String[] fields() {

                        return new String[]{"group_id="};
                    }

                    @Override
                    public String[] values() {

                        return new String[]{groupId};
                    }
                });
                if (groupDBS != null && groupDBS.size() > 0) {
                    GroupDB groupDB = groupDBS.get(0);
                    GroupProfileActivity.start(UiUtils.getTopActivity(), groupDB.group_id, groupDB.name);
                }
            }

            @Override
            public void skipPersonInfo(String targetId) {
                // With no relation id, OtherInfoActivity gets null in that slot; the two-argument
                // overload below passes a real one.
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(targetId, null));
            }


            @Override
            public void skipPersonInfo(String targetId, String relationId) {
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(targetId, relationId));
            }

            @Override
            public void skipPersonInfoStranger(String targetId, String headerUrl, float score) {
                // A score of zero or below sends no FaceCropBean, so only the head URL goes into
                // the intent. The attached DriftingBottleMesIM is built from 1 and the score in
                // both cases.
                FaceCropBean faceCropBean = null;
                if (score > 0) {
                    faceCropBean = new FaceCropBean();
                    faceCropBean.score = score;
                }
                ActivityStarter.startActivity(OtherInfoActivity.attachBottleMessage(OtherInfoActivity.buildIntentWithHeadInfo(targetId, headerUrl, faceCropBean), new DriftingBottleMesIM(1, score)));
            }

            @Override
            public void skipMatchDetailPage(String imageUrl, String myImageUrl, float score, String gender, float[] faceRect, float[] myFaceRect) {
                // The match detail screen gets all its data from this message: both image URLs,
                // score, gender and both face rectangles.
                DriftingBottleMesIM bottleMessage = new DriftingBottleMesIM();
                bottleMessage.imageURL = imageUrl;
                bottleMessage.myImageURL = myImageUrl;
                bottleMessage.score = score;
                bottleMessage.gender = gender;
                bottleMessage.faceRect = faceRect;
                bottleMessage.myFaceRect = myFaceRect;
                ActivityStarter.startActivity(MatchScoreDetailAc.newIntentFromBottleMessage(bottleMessage));
            }

            @Override
            public void toOtherInfoWithInfo(Activity context, String uid, String guid, String myGuid, String type, String imgUrl, String myImgUrl, float score, float[] faceRect, float[] myFaceRect) {
                // Nothing opens for a null uid or for the signed-in user's own uid. That uid comes
                // from the ImPersionProvider router called with a null id, which resolves the
                // locally stored account.
                if (uid == null || uid.equals(MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid)) {
                    return;
                }
                DriftingBottleMesIM bottleMessage = new DriftingBottleMesIM();
                bottleMessage.guid = guid;
                bottleMessage.myGuid = myGuid;
                bottleMessage.imageURL = imgUrl;
                bottleMessage.myImageURL = myImgUrl;
                bottleMessage.score = score;
                bottleMessage.faceRect = faceRect;
                bottleMessage.myFaceRect = myFaceRect;
                // Two bundles are built. The first holds the remote id and bottle message for
                // OtherInfoActivity, the second holds only the bottle message for
                // ImDetailActivity, and startActivityWithData gets both pairs.
                Bundle bundle = new Bundle();
                bundle.putString(OtherInfoActivity.remoteIdKey, uid);
                bundle.putSerializable(OtherInfoActivity.bottleInfoKey, bottleMessage);
                Bundle chatBundle = new Bundle();
                chatBundle.putSerializable(OtherInfoActivity.bottleInfoKey, bottleMessage);
                ActivityStarter.startActivityWithData(context, OtherInfoActivity.class, bundle, ImDetailActivity.class, chatBundle);
            }

            @Override
            public void toOtherInfoWithInfo(String uid, String imgUrl) {
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(uid, imgUrl));
            }

            @Override
            public void toChoosePhotosAc(Activity activity, String bottle, int requestCode, String guid) {
                // Any exception from ChoosePhotosActivity.start is printed and not rethrown, so
                // the caller continues as if the start succeeded.
                try {
                    ChoosePhotosActivity.start(activity, requestCode, bottle, guid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void toStrangerHi(Context context) {
                context.startActivity(new Intent(context, StrangerHiAc.class));
            }

            @Override
            public void toBubbleDetailAc(String imageURL, String myImageURL) {
                ActivityStarter.startActivity(BubbleDetailActivity.newIntentByGuid(imageURL, myImageURL));
            }

            @Override
            public void toTakePhotoAc(Context context, int requestCode) {
                Intent intent = new Intent(context, TakePhotoAc.class);
                // The request code is passed only as the "tk_request_code" extra, and plain
                // startActivity is used.
                intent.putExtra("tk_request_code", requestCode);
                context.startActivity(intent);
            }

            @Override
            public void toUnlimitedPhotosActivity() {
                ActivityStarter.startActivity(UnlimitedPhotosActivity.newIntent());
            }

            @Override
            public void toSelectPhotoActivity() {
                ActivityStarter.startActivity(SelectPhotoActivity.newIntent());
            }

            @Override
            public void toGroupListActivity() {
                ActivityStarter.startActivity(GroupListActivity.createIntent());
            }

            @Override
            public void toAlbumListActivity() {
                ActivityStarter.startActivity(AlbumListActivity.newIntent());
            }

            @Override
            public void toMatchSelectActivity() {
                ActivityStarter.startActivity(MatchPollAddActivity.newIntent());
            }

            @Override
            public void toFaceScanAc(FragmentActivity context, FaceScanProcressEvent event) {
                FaceScanActivity.launch(context, event);
            }

            @Override
            public void toCompleteProfileAc() {
                ActivityStarter.startActivity(CompleteProfileEditActivity.newIntent());
            }

            @Override
            public void gotoSettingAc() {
                // These three build their intents from UiUtils.getContext(), the app-wide context,
                // and leave the start to ActivityStarter.
                Context context = UiUtils.getContext();
                ActivityStarter.startActivity(new Intent(context, SettingActivity.class));
            }

            @Override
            public void gotoPersonalCardAc() {

                Context context = UiUtils.getContext();
                ActivityStarter.startActivity(PersonalCardAc.newIntent(context));
            }

            @Override
            public void gotoVisitorsAc() {
                ActivityStarter.startActivity(VisitorsAc.newIntent());
            }

            @Override
            public void gotoEditUseSigAc(String des) {
                ActivityStarter.startActivity(EditUseSigAc.createIntent(des));
            }

            @Override
            public void gotoEditUserNameActivity() {
                Context context = UiUtils.getContext();
                ActivityStarter.startActivity(new Intent(context, EditUserNameActivity.class));
            }

            @Override
            public void gotoCommentInfoAc(Context context, boolean isOneToOneMatch, String... vaParams) {
                // vaParams[0] is compared with the current user id to choose between the self and
                // other comment screens. The self branch uses entries 1 to 3 and an empty fourth
                // argument; the other branch uses entries 1 to 4, so it needs at least five
                // entries.
                if (AccountUtils.getUserId().equals(vaParams[0])) {
                    context.startActivity(SignalCommentActivity.createSelfIntent(vaParams[1], vaParams[2], vaParams[3], ""));
                } else {
                    context.startActivity(SignalCommentActivity.createIntent(vaParams[1], vaParams[2], vaParams[3], vaParams[4]));
                }
            }
        });
    }

    private static void registerUploadExtraData() {
        MeetRouter.addRouter(new UploadExtraDataProvider() {
            @Override
            public void uploadHeaderFeature(String path, String myGuid) {
                // Both calls hand off to UploadExtraService, with the path and guid or with
                // nothing. The upload itself happens in that service.
                UploadExtraService.startAvatarUpload(path, myGuid);
            }

            @Override
            public void uploadLocation() {
                UploadExtraService.startLocationReport();
            }
        });
    }

    private static void registerClusterId() {
        MeetRouter.addRouter(new ClusterIdProvider() {
            @Override
            public String provideClusteridByUid(String uid) {
                // Both lookups return null when no cluster row matches the given id.
                ClusterDB clusterDB = ClusterDB.queryByUId(uid);
                return clusterDB != null ? clusterDB.cluster_id : null;
            }

            @Override
            public String provideClusteridByUuid(String uuid) {
                ClusterDB clusterDB = ClusterDB.queryByUUID(uuid);
                return clusterDB != null ? clusterDB.cluster_id : null;
            }

            @Override
            public Pair<String, float[]> provideClusterCover(String clusterId) {
                ClusterDB cluster = ClusterDB.queryByClusterID(clusterId);
                // The cover is the path and face rectangle of the parsed node's coverFace; a
                // missing cluster gives null.
                if (cluster != null) {
                    ClusterNode node = cluster.parse();

                    return new Pair<String, float[]>(node.coverFace.getPath(), node.coverFace.getFaceRect());
                } else {
                    return null;
                }
            }
        });
    }

    private static void registerScanUtil() {
        MeetRouter.addRouter(new ScanUtilProvider() {
            @Override
            public boolean hasAppearSelfOnImage(Bitmap bitmap, int num, float faceScore) {
                // Passes the bitmap and both numbers to FaceScanHelper.hasMatchingFace and returns
                // its answer.
                return FaceScanHelper.hasMatchingFace(bitmap, num, faceScore);
            }
        });
    }

    private static void registerBottleProvider() {
        MeetRouter.addRouter(new BussinessBottleProvider() {
            @Override
            public String getSelectPhotoIntentUriSignal() {
                // The SelectPhotoActivity intent is turned into a string with
                // Intent.URI_INTENT_SCHEME, so a caller can rebuild it with Intent.parseUri.
                return SelectPhotoActivity.newIntent().toUri(Intent.URI_INTENT_SCHEME);
            }

            @Override
            public void seeOriginPicWithBottle(String originImgUrl, String thumImgUrl, float[] faceRect, View view, View view1) {
                // A single PhotoItem carries the origin URL, thumbnail and face rectangle. view
                // and view1 fill the slots that seeOriginPicSignal uses for its inflated top
                // layout and originView.
                ArrayList<PhotoItem> photoItems = new ArrayList<>();
                PhotoItem item = new PhotoItem(originImgUrl);
                item.thumbUrl = thumImgUrl;
                item.faceRect = faceRect;
                photoItems.add(item);
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgSelfView(photoItems, view, true, view1);
            }

            @Override
            public void seeOriginPicSignal(final Activity activity, final ImgBrowserSignalBean signal, View originView) {
                if (signal == null) {
                    return;
                }
                ArrayList<PhotoItem> photoItems = new ArrayList<>();
                PhotoItem item = new PhotoItem(signal.path);
                item.thumbUrl = signal.thumb;
                photoItems.add(item);
                // The layout is inflated against a new FrameLayout with attach set to false. Its
                // layout params are resolved without adding it to any parent, so the display
                // provider can place it later.
                final View topView = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_shadow, new FrameLayout(activity), false);
                ImageView portIV = topView.findViewById(R.id.user_head_ig);
                TextView nameTV = topView.findViewById(R.id.user_name_tv);
                TextView timeTV = topView.findViewById(R.id.shot_time_tv);
                TextView percentTV = topView.findViewById(R.id.percent_tv);
                // The avatar loads through ImageLoader, and signal.name is set in quotes inside a
                // fixed caption.
                ImageLoader.loadUrl(signal.avatar, portIV);
                nameTV.setText("从\"" + signal.name + "\"发出");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                // A time below 10000000000 is multiplied by 1000 before formatting, because format
                // reads a Number as epoch milliseconds. For example, 1500000000 becomes
                // 1500000000000. The new value is written back into signal.
                if (signal.time < 10000000000L)
                    signal.time *= 1000;
                timeTV.setText(sdf.format(signal.time));
                // The percentage and its tap targets appear only for feed type 0, a sender other
                // than the current user, a non-empty myGuid and a non-zero score. For example,
                // score 0.873 shows "87%" because the int cast drops the fraction.
                if (signal.feedType == 0 && !TextUtils.equals(signal.uid, AccountUtils.getUserId()) && !TextUtils.isEmpty(signal.myGuid) && signal.score != 0) {
                    percentTV.setVisibility(View.VISIBLE);
                    percentTV.setTypeface(RichTextUtils.getDinBoldTypeface());
                    percentTV.setText((int) (signal.score * 100) + "%");
                    // Tapping the avatar opens the sender's info with type "0" and the score as a
                    // float. Tapping the percentage opens the score detail with myGuid first and
                    // the sender's guid second.
                    portIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(activity, signal.uid, signal.guid, signal.myGuid, "0", signal.imgUrl, signal.myImgUrl, (float) signal.score, null, null);
                        }
                    });
                    percentTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityStarter.startActivity(MatchScoreDetailAc.newIntentByGuids(signal.myGuid, signal.guid));
                        }
                    });
                } else {
                    // Otherwise the percentage is INVISIBLE, so it still takes its space, and
                    // tapping the avatar opens the sender's plain profile.
                    percentTV.setVisibility(View.INVISIBLE);
                    portIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(signal.uid);

                        }
                    });
                }
                // The finished top layout goes to the image display router together with
                // originView, in the same argument order seeOriginPicWithBottle uses.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgSelfView(photoItems, topView, true, originView);
            }

            @Override
            public void miniOfUniverse() {
                MiniProgramUtil.shareMiniProgram("/pages/plp/home/home", "一起来探索MEET宇宙", null, R.drawable.bg_mini_invite_universe);
            }

        });
    }

    private static void registerScanFace() {
        MeetRouter.addRouter(new ScanFaceProvider() {
            @Override
            public void getScanFaces(String clusterId, String bottleId, String path, Bitmap srcBitmap, Result2<List<FaceInfoData>, String> result) {
                // Matching runs on AsyncExecutors.scanExecutor, not on the caller's thread.
                // bottleId is stored as ownerId, and a non-empty clusterId allows the local
                // shortcut in run for non-network paths.
                FaceMatchThread faceMatchThread = new FaceMatchThread(path, srcBitmap, result);
                faceMatchThread.ownerId = bottleId;
                faceMatchThread.clusterId = clusterId;
                AsyncExecutors.scanExecutor.submit(faceMatchThread);
            }
        });
    }

    private static void registerSaveLikeDb() {
        MeetRouter.addRouter(new SaveLikeDbProvider() {
            @Override
            public void save(String url, String guid) {
                // A PicStatusDb row with status 1 is saved only when checkLike returns false for
                // this url and guid pair.
                if (!PicStatusDb.checkLike(url, guid)) {
                    PicStatusDb dbThis = new PicStatusDb(url, guid, 1);
                    dbThis.save();
                }
            }
        });
    }

    private static void registerLocalHead() {
        MeetRouter.addRetainRouter(new LocalHeadProvider() {
            @Override
            public void setLocalHead(String url, String miniUrl, ImageView im) {
                ImageLoader.loadUrl(miniUrl, im);
            }
        });
    }

    private static void registerChatObservers() {
        // The ConversationListener group is cleared before this listener is registered.
        ObserverFacade.removeGroup(ConversationListener.class);
        ObserverFacade.register(new ConversationListener() {
            @Override
            public void onConversationChanged(ConversationTarget target) {
                // Both a change and a removal are forwarded only for group conversations of type
                // 10002, passing the target's getTo() value to GroupPhotoChangeObserver.
                if (target.isGroup() && target.getType() == 10002) {
                    ObserverFacade.get(GroupPhotoChangeObserver.class).onPhotoChange(target.getTo());
                }
            }

            @Override
            public void onConversationRemoved(ConversationTarget target) {
                if (target.isGroup() && target.getType() == 10002) {
                    ObserverFacade.get(GroupPhotoChangeObserver.class).onPhotoChange(target.getTo());
                }
            }
        });
    }

    private static void registerImNotify() {
        // registerAll receives three observers in one call: the IM notify handler, a scan photo
        // listener and an OperateUserProvider.
        ObserverFacade.registerAll(new ImNotifyObserver() {
            @Override
            public void strangeApply(String uid, String headerUrl) {

            }

            @Override
            public void join(String groupId, String uid, boolean isInvite) {
                Log.e("RouterRegisterHelper", "join: " + groupId + " " + uid + " " + isInvite);
                // A join without an invite refetches relations through the relation handler. An
                // invite reloads the user's group list from the server and merges it into GroupDB.
                if (!isInvite) {
                    HandlerFactory.fetchRelationHandler().fetchRelation(true);
                } else {
                    NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/user/groups"), new HashMap<String, String>(), new ResultCallback<Integer, GroupDateBean>() {
                        @Override
                        public void result(Integer o, GroupDateBean o1) {
                            saveGroups(o, o1);
                        }

                        public void saveGroups(Integer integer, GroupDateBean bean1) {
                            // An empty groups array changes nothing. Existing rows are indexed by
                            // group_id, so each returned group either updates its own row or is
                            // saved as new, and rows missing from the reply are left in place.
                            if (bean1.data.groups.length > 0) {
                                List<GroupDB> olds = GroupDB.query();
                                Map<String, GroupDB> dbMap = new HashMap<>();
                                if (olds != null) {
                                    for (GroupDB old : olds) {
                                        dbMap.put(old.group_id, old);
                                    }
                                }
                                for (GroupInfo info : bean1.data.groups) {
                                    GroupDB oldone = dbMap.get(info.groupid);
                                    if (oldone == null) {
                                        //new Group
                                        GroupDB groupDB = new GroupDB(info);
                                        groupDB.save();
                                    } else {
                                        oldone.update(info);
                                        oldone.save();
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void quit(String groupId, String uuid, boolean isRemove) {

            }
        }, new ScanHandler.ScanPhotoListener() {
            @Override
            public void onProcessFinish(boolean needNotify, boolean isFirstScan) {
                // Only a scan that is not the first counts the processed photos, and a message is
                // sent only when that count is non-zero.
                if (!isFirstScan) {
                    int count = new ScanInfo().processTotalPhotoCpunt();
                    if (count != 0) {
                        NewPhotosIM.sendMessage(count);//发送新增照片消息
                    }
                }
            }

            @Override
            public void onCancel(boolean isFirstScan) {

            }

            @Override
            public void onProcess(int cur, int totle, Image name, boolean success) {

            }

            @Override
            public void startScan(boolean isFirstScan) {

            }
        }, new OperateUserProvider() {
            // The id goes to the same relation handler that a non-invite join uses to refetch
            // relations.
            @Override
            public void removeRelation(String relationId) {
                HandlerFactory.fetchRelationHandler().deleteRelation(relationId);
            }
        });
    }

    private static void registerSkipToLogin() {
        MeetRouter.addRouter(new SkipToLoginProvider() {
            @Override
            public void toLogin() {
                // With a live top activity, a non-cancelable dialog is shown and logout runs only
                // when its button is tapped. Without one, logout runs at once and a toast shows
                // the same text.
                Activity act = UiUtils.getTopActivity();
                if (act != null && !act.isFinishing()) {
                    HalfAlertDialog dialog = new HalfAlertDialog(act);
                    dialog.setNegativeButtonVisible(false);
                    dialog.setTitle("账号登录异常");
                    dialog.setPositiveButtonText("确定");
                    dialog.setContentText("你的账号在其它手机上登录了，请重新登录");
                    dialog.setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogoutHelper.logout();
                        }
                    });
                    dialog.setNegativeButtonVisible(false);
                    dialog.setButtonsVisible(true);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    LogoutHelper.logout();
                    ToastUtils.show("你的账号在其它手机上登录了，请重新登录");
                }
            }

            @Override
            public void forceExit() {
                // forceExit logs out with no dialog or toast.
                LogoutHelper.logout();

            }
        });
    }

    private static void registerIMGroupInfo() {
        MeetRouter.addRouter(new IMGroupInfoProvider() {
            @Override
            public void fetchMember(String guid, Result<Pair<ImUser, ImUser[]>> result) {
                // Member loading is handed to UserInfoLoader.loadGroup, which answers through
                // result.
                UserInfoLoader.loadGroup(guid, result);
            }
        });
    }


    private static void registerPushContent() {
        MeetRouter.addRouter(new PushContentProvider() {
            @Override
            public void onPushClicked(Context context, String bundleStr, boolean isAsset) {
                // Both calls go to the PushBridge singleton. A tap passes the context, the raw
                // bundle string and the asset flag, and registration passes the token with its
                // type.
                PushBridge.getInstance().start(context, bundleStr, isAsset);
            }

            @Override
            public void onPushRegister(int type, String token) {
                PushBridge.getInstance().sendPushToken(type, token);
            }
        });
    }

    private static void registerNewGather() {
        MeetRouter.addRouter(new NewGatherProvider() {
            @Override
            public void queryNewGather(final String uid, final Result2<String, Integer> result) {
                // The cluster query and filtering run in the map step, and applySchedulers picks
                // the threads for map and subscribe. result is called only when at least one face
                // remains.
                Flowable.just(uid)
                        .map(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return queryNewFaces((String) o);
                            }

                            public ArrayList<FaceNode> queryNewFaces(final String s) throws Exception {
                                List<ClusterDB> clusterDBS = ClusterDB.query(new TableCondition() {
                                    @Override
                                    public String[] fields() {

                                        // The field string carries its own operator, "userId = ",
                                        // and only the first matching cluster row is read.
                                        return new String[]{"userId = "};
                                    }

                                    @Override
                                    public String[] values() {
                                        return new String[]{s};
                                    }
                                });
                                if (clusterDBS != null && clusterDBS.size() > 0) {
                                    ClusterDB clusterDB = clusterDBS.get(0);
                                    ArrayList<FaceNode> shareBeans = ClusterUtils.getFaces(clusterDB.parse());
                                    if (shareBeans != null) {
                                        Iterator<FaceNode> iterator = shareBeans.iterator();
                                        while (iterator.hasNext()) {

                                            FaceNode face = iterator.next();
                                            // A face is kept only when it is new and
                                            // matchesExifTime accepts its take time and path; a
                                            // new face that fails that check is dropped. Unlike
                                            // gatherNewFaces, nothing is marked as seen here.
                                            if (!(face.isNew() && PhotoUtils.matchesExifTime(face.getTakeTime(), face.getPath()))) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    return shareBeans;
                                }
                                return new ArrayList<>();
                            }
                        }).compose(SchedulerTransformers.applySchedulers())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onNewFaces((ArrayList<FaceNode>) o);
                            }

                            public void onNewFaces(ArrayList<FaceNode> nodes) throws Exception {
                                if (nodes.size() > 0) {
                                    // The first remaining face's path and the count are reported
                                    // together. An empty list sends nothing, so the caller gets no
                                    // callback in that case.
                                    result.result(nodes.get(0).getPath(), nodes.size());
                                }
                            }
                        });
            }
        });
    }

    private static void registerImageBrowser() {

        // PokeManager subscribes before the router is added. restartTime later clears its records
        // through the same singleton.
        PokeManager.getInstance().registerSubscriber();
        MeetRouter.addRouter(new IImageBrowserImProvider() {

            @Override
            public void restartTime() {
                PokeManager.getInstance().clearRecords();
            }

            @Override
            public void launchMyPhotoActivity(String path, String fileName, String date, int total, long sumSize, boolean isPriv, boolean isSelf) {
                MyPhotosActivity.start(path, fileName, date, total, sumSize, isPriv, isSelf);
            }
        });
    }

    private static void registerImgBrowserProvider() {
        MeetRouter.addRouter(new ImageDisplayProviderImpl());
    }

    private static void registerImPic() {
        // One ImPicProviderImpl is created here. Its results live in the static urlCache, not in
        // the instance.
        MeetRouter.addRouter(new ImPicProviderImpl());

    }

    /**
     * Users resolved by provideUserId, keyed by uid. The null key holds the local account, and
     * nothing in this class removes entries.
     */
    public static Map<String/*UserID*/, ImUser> userCache = new HashMap<>();

    private static void registerImPersion() {
        MeetRouter.addRetainRouter(new ImPersionProvider() {
            @Override
            @Deprecated
            public ImUser provideUserId(String uid) {
                // A cached user is returned first, including under the null key, so later
                // preference changes are not picked up for a key already cached.
                ImUser cache = userCache.get(uid);
                if (cache != null) {
                    return cache;
                }
                // The local account is built from three stored preference values. A null uid with
                // no stored id means there is no user to return.
                String uidCache = PreferenceHelper.getInstance().getString("USER_ID");
                String portCache = PreferenceHelper.getInstance().getString("user_avatar");
                String nameCache = PreferenceHelper.getInstance().getString("user_nickname");
                if (uid == null && TextUtils.isEmpty(uidCache)) {
                    return null;
                }
                ImUser imUser = new ImUser(nameCache, portCache, uidCache);
                // A null uid, or one equal to the stored account id, returns the preference-built
                // user and caches it under the given uid.
                if (uid == null || uid.equals(imUser.uid)) {
                    userCache.put(uid, imUser);
                    return imUser;
                } else {
                    //找到好友示例
                    if (uid.equals("10001")) {
                        imUser = new ImUser("MEET", "ic_app", uid);
                        userCache.put(uid, imUser);
                        return imUser;
                    }
                    List<RelationDB> friends = RelationDB.query(new TableCondition() {
                        @Override
                        public String[] fields() {

                            return new String[]{"user_id="};
                        }

                        @Override
                        public String[] values() {
                            return new String[]{uid};
                        }
                    });
                    // A friend found in RelationDB gives the nickname, an avatar URL built by
                    // AvatarUrlBuilder, and the uid, and the result is cached.
                    if (friends != null && friends.size() > 0) {
                        RelationNode.User friend = friends.get(0).parse().user;
                        imUser = new ImUser(friend.nickname, AvatarUrlBuilder.getAvatarUrl(friend.avatar, false), friend.uid);
                        userCache.put(uid, imUser);
                        return imUser;
                    } else {

                        // An unknown uid gets a placeholder name and picture that is not cached,
                        // so a later call repeats the RelationDB lookup.
                        imUser = new ImUser("未知好友", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1622957493,156488364&fm=26&gp=0.jpg", uid);
                        return imUser;
                    }
                }
            }


            @Override
            public void provideUserId(String uid, Result<ImUser> result) {
                // The callback forms skip userCache and load through UserInfoLoader. The group
                // member form passes the group id first, then the uid.
                UserInfoLoader.loadUserInfo(uid, result);
            }

            @Override
            public void provideGroupMemberId(String uid, String gid, Result<ImUser> result) {
                UserInfoLoader.loadUser(gid, uid, result);
            }

            @Override
            public boolean hasFriend(String uid) {
                // True when RelationDB holds a row for the uid.
                return RelationDB.queryByUId(uid) != null;
            }
        });
    }


    private static void registerUploadState() {
        // UploadPhotoManager registers itself before its providers are added. fetchState adds a
        // list callback for a package id, clearListen drops all callbacks, and ReUpload resumes
        // uploads for a package.
        UploadPhotoManager.getInstance().register();
        MeetRouter.addRetainRouter(new ImUploadProvider.State() {
            @Override
            public void fetchState(String pkg_id, Result<List<UploadPhotoBean>> result) {
                UploadPhotoManager.getInstance().registerListCallback(pkg_id, result);
            }

            @Override
            public void clearListen() {
                UploadPhotoManager.getInstance().clearCallbacks();
            }
        });
        MeetRouter.addRetainRouter(new ImUploadProvider.ReUpload() {
            @Override
            public void fetchReUpload(String pkg_id) {
                UploadPhotoManager.getInstance().resumeUploads(pkg_id);
            }
        });
    }

    private static void registerDetailGoto() {
        MeetRouter.getInstance();
        MeetRouter.addRouter(new ImDetailGotoProtocol() {
            @Override
            public void gotoNewGatherView(String uid) {

                // This only marks new faces as seen and opens no screen.
                gatherNewFaces(uid);
            }

            @Override
            public void gotoRetrospectDetail(String uid) {
                // Routed through the GotoActivityProvider router, so it ends in memoryGoto,
                // registered in registerGotoActivity.
                MeetRouter.fetchRouter(GotoActivityProvider.class).memoryGoto(uid);
            }

            @Override
            public void gotoPokeBack(String guid) {
                // The poke back popup needs a top activity; without one the call does nothing.
                Activity activity = UiUtils.getTopActivity();
                if (activity != null) {
                    PokeBackPopupWindow window = new PokeBackPopupWindow(activity);
                    window.loadFaces(guid);
                    window.showPopup();
                }

            }

            @Override
            public void gotoLikenessView(Context context, String guid, String groupId, int selectedIndex) {
                MeetIntroductionWebAc.start(context);

            }

            // drops faces that are not new and marks the new ones as seen
            private void gatherNewFaces(final String uid) {
                Flowable.just(uid)
                        .map(new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return collectNewFaces((String) o);
                            }

                            // This runs in the map step, so the FaceDB writes happen on the thread
                            // applySchedulers assigns, before the subscriber gets the list. Only
                            // the first cluster row for the uid is read.
                            public ArrayList<FaceNode> collectNewFaces(final String s) throws Exception {
                                List<ClusterDB> clusterDBS = ClusterDB.query(new TableCondition() {
                                    @Override
                                    public String[] fields() {

                                        return new String[]{"userId = "};
                                    }

                                    @Override
                                    public String[] values() {
                                        return new String[]{s};
                                    }
                                });
                                if (clusterDBS != null && clusterDBS.size() > 0) {
                                    ClusterDB clusterDB = clusterDBS.get(0);
                                    ArrayList<FaceNode> shareBeans = ClusterUtils.getFaces(clusterDB.parse());
                                    if (shareBeans != null) {
                                        Iterator<FaceNode> iterator = shareBeans.iterator();
                                        while (iterator.hasNext()) {
                                            FaceNode face = iterator.next();
                                            if (!face.isNew()) {
                                                iterator.remove();
                                            } else {
                                                // Marking sets is_new to "0" on the face's FaceDB
                                                // row and saves it. A new face with no row stays in
                                                // the list unmarked.
                                                FaceDB faceDb = FaceDB.queryByFaceId(face.getFaceId());
                                                if (faceDb != null) {
                                                    faceDb.is_new = "0";
                                                    faceDb.save();
                                                }
                                            }
                                        }
                                    }
                                    return shareBeans;
                                }
                                return new ArrayList<>();
                            }
                        }).compose(SchedulerTransformers.applySchedulers())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onFacesMarked((ArrayList<FaceNode>) o);
                            }

                            public void onFacesMarked(ArrayList<FaceNode> faces) throws Exception {
                                if (faces != null) {
                                    faces.size();
                                }

                            }
                        });
            }

        });
    }

    /**
     * Image URL arrays keyed by the strings ImPicProviderImpl builds: bundle id plus ids, the
     * "_guid" suffix and the "_origin" suffix. It is package-private so that class and its two
     * callbacks can share it, and nothing in this file clears it.
     */
    static Map<String, String[]> urlCache = new HashMap<>();

    /**
     * Finds the faces in one picture and reports a list of FaceInfoData with the path. It is
     * submitted to an executor as a Runnable rather than started as its own thread.
     */
    static class FaceMatchThread extends Thread {
        /**
         * The callback is held through a SoftReference, so each delivery first checks that it is
         * still present. If it has been cleared, the result is dropped.
         */
        private SoftReference<Result2<List<FaceInfoData>, String>> resultRef;
        /**
         * One entry per detected face, keyed by the SingleFaceInfo from scanFaces. Its values form
         * the reported list.
         */
        private Map<SingleFaceInfo, FaceInfoData> faceInfoMap = new ArrayMap<>();
        private Bitmap bitmap;
        private String path;
        private String ownerId;
        private String clusterId;
        /**
         * Read once when the object is built. A matched cluster with this uuid gets the nickname
         * "自己" instead of its own.
         */
        private String selfUuid = PreferenceHelper.getUserPreferences().getString("user_cluster_uuid");
        /**
         * Used only as a monitor for wait and notify between the upload callbacks and run.
         */
        private Lock lock = new ReentrantLock();

        FaceMatchThread(String path, Bitmap bitmap, Result2<List<FaceInfoData>, String> result2) {
            super();
            this.path = path;
            resultRef = new SoftReference<>(result2);
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            // A path starting with "http" marks a network picture. This flag controls both the
            // local shortcut and the feature upload.
            boolean network = path.startsWith("http");
            // For a local picture with a clusterId, the cluster's face ids are checked for a
            // FaceDB row with this exact path. The first hit is reported at once as a single
            // entry, skipping detection, and that report is made on this thread, not posted to the
            // main thread.
            if (!TextUtils.isEmpty(clusterId) && !network) {
                ClusterDB clusterDB = ClusterDB.queryByClusterID(clusterId);
                // A missing cluster gives no ids, so the loop is skipped and detection runs.
                int[] ids = clusterDB == null ? new int[0] : ArrayUtils.parseIntArray(clusterDB.include_faceId);
                for (int id : ids) {
                    final FaceDB faceDb = FaceDB.queryByFaceId(id);
                    if (faceDb.path.equals(this.path)) {
                        FaceInfoData data = buildFaceInfo(faceDb, clusterDB);
                        if (resultRef != null && resultRef.get() != null)
                            resultRef.get().result(new ArrayList<FaceInfoData>(Arrays.asList(data)), path);
                        return;
                    }
                }
            }
            // Detection runs on the given bitmap, and each face is matched against every stored
            // cluster node. A face whose match supplies no featureid keeps featureid null.
            SingleFaceInfo[] faces = FaceScanHelper.scanFaces(bitmap, 0);
            List<ClusterNode> clusterNodes = ClusterDB.queryAllClusterNode();
            for (SingleFaceInfo face : faces) {
                FaceInfoData faceInfoData = matchFaceInfo(clusterNodes, face);
                faceInfoMap.put(face, faceInfoData);
            }
            // Pending faces are those still without a featureid after matching. Only network
            // pictures upload them.
            final List<SingleFaceInfo> pending = new ArrayList<>();
            for (SingleFaceInfo singleFaceInfo : faceInfoMap.keySet()) {
                if (faceInfoMap.get(singleFaceInfo).featureid == null) {
                    pending.add(singleFaceInfo);
                }
            }
            if (network && pending.size() > 0) {
                // Each upload reply, success or failure, raises the counter through info.result.
                // The reply that makes it equal pending.size() notifies the monitor to wake run.
                final AtomicInteger result = new AtomicInteger();
                for (final SingleFaceInfo info : pending) {
                    uploadFeature(info, faceInfoMap.get(info), new Result<SingleFaceInfo>() {
                        @Override
                        public void result(SingleFaceInfo info) {
                            handleResult(info);

                        }

                        public void handleResult(SingleFaceInfo singleFaceInfo) {
                            result.getAndIncrement();
                            if (result.get() == pending.size()) {
                                synchronized (lock) {
                                    lock.notify();
                                }
                            }
                        }
                    });
                }
                // run waits here until every pending upload has answered. The loop rechecks the
                // counter under the monitor, so a notify sent before the wait began, or a spurious
                // wakeup, neither blocks it nor ends it early. An interrupt ends the wait and
                // reporting goes on.
                synchronized (lock) {
                    try {
                        while (result.get() < pending.size()) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            // The list is posted to the main thread. It holds every detected face, matched or not,
            // and is empty when no face was found.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (resultRef != null && resultRef.get() != null)
                        resultRef.get().result(new ArrayList<FaceInfoData>(faceInfoMap.values()), path);
                }
            });
        }

        /**
         * Builds the single entry for the local shortcut from the stored face row and its cluster
         * row.
         */
        private FaceInfoData buildFaceInfo(final FaceDB faceDb, ClusterDB clusterDB) {
            FaceInfoData singleFaceInfo = new FaceInfoData();
            singleFaceInfo.featureid = clusterDB.serverFeatureid;
            singleFaceInfo.facenodeLength = 1;
            singleFaceInfo.photoHeight = bitmap.getHeight();
            singleFaceInfo.photoWidth = bitmap.getWidth();

            // The stored rectangle is scaled by the bitmap size, entries 0 and 2 by width and 1
            // and 3 by height. For example, 0.25 on an 800-pixel-wide bitmap becomes 200.
            float[] rect = ArrayUtils.parseFloatArray(faceDb.face_rect);
            ImageUtil.refreshMedia(faceDb.path);
            rect[0] = rect[0] * singleFaceInfo.photoWidth;
            rect[1] = rect[1] * singleFaceInfo.photoHeight;
            rect[2] = rect[2] * singleFaceInfo.photoWidth;
            rect[3] = rect[3] * singleFaceInfo.photoHeight;

            singleFaceInfo.faceRect = rect;
            singleFaceInfo.intimacy = clusterDB.intimacy;
            singleFaceInfo.nickname = clusterDB.nickName;
            singleFaceInfo.relationId = clusterDB.relation_id;
            // Both ends of the time range come from the face's take_time. Long.valueOf throws
            // NumberFormatException if that string is not numeric.
            singleFaceInfo.minTime = Long.valueOf(faceDb.take_time);
            singleFaceInfo.maxTime = Long.valueOf(faceDb.take_time);
            return singleFaceInfo;
        }

        @NonNull
        private FaceInfoData matchFaceInfo(List<ClusterNode> clusterNodes, SingleFaceInfo face) {
            // If extraction through the feature operator throws RemoteException, featureStr stays
            // empty and the comparison runs with an empty array.
            float[] featureStr = new float[0];
            try {
                featureStr = ArrayUtils.parseFloatArray(MultiProgressScanTransfer.fetchFeatureOperator().extractFeatures(new ByteArrayAidlBean(face.features_)));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ClusterNode matchingCluster = findMatchingCluster(featureStr, clusterNodes);
            FaceInfoData faceInfoData = fromSingleFace(face);
            // A matched cluster fills in the server feature id, cluster and relation ids,
            // nickname, intimacy, time range and face count.
            if (matchingCluster != null) {
                faceInfoData.featureid = matchingCluster.clusterDB.serverFeatureid;
                faceInfoData.clusterId = matchingCluster.getClusterId() + "";
                faceInfoData.relationId = matchingCluster.getRelationId();
                faceInfoData.nickname = matchingCluster.nickName;
                faceInfoData.intimacy = matchingCluster.intimacy;
                faceInfoData.maxTime = matchingCluster.maxTime;
                faceInfoData.minTime = matchingCluster.minTime;
                faceInfoData.facenodeLength = matchingCluster.getFaceLength();
                if (matchingCluster.getUuid().equals(selfUuid)) {
                    faceInfoData.nickname = "自己";
                }
            }
            return faceInfoData;
        }

        @NonNull
        private FaceInfoData fromSingleFace(SingleFaceInfo face) {
            FaceInfoData faceInfoData = new FaceInfoData();
            faceInfoData.faceRect = face.orig_face_rect_;
            faceInfoData.photoWidth = bitmap.getWidth();
            faceInfoData.photoHeight = bitmap.getHeight();
            return faceInfoData;
        }

        private ClusterNode findMatchingCluster(float[] faceFeature, List<ClusterNode> clusterNodes) {
            // Clusters are tried in query order, and the first scoring at least 0.4 wins even if a
            // later one would score higher. For example, with scores 0.35, 0.45 and 0.9, the
            // second is returned. Each cluster is compared only through its first included face,
            // and clusters without face ids or without that face's row are skipped.
            for (ClusterNode clusterNode : clusterNodes) {
                if (clusterNode.getIncludeFaceId() == null || clusterNode.getIncludeFaceId().length <= 0)
                    continue;
                int faceId = clusterNode.getIncludeFaceId()[0];
                FaceNode faceNode = FaceDB.queryFaceNodeByFaceId(faceId);
                if (faceNode == null) continue;
                float[] clusterFeature = ClusterUtils.parseFeatureArray(faceNode.getFeaureStr());
                float score = 0;
                try {
                    // Both features go to compareFeatures as Arrays.toString text. A
                    // RemoteException leaves the score at 0, which counts as no match.
                    score = MultiProgressScanTransfer.fetchFeatureOperator().compareFeatures(Arrays.toString(clusterFeature), Arrays.toString(faceFeature));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (score >= 0.4) {
                    return clusterNode;
                }
            }
            return null;
        }


        /**
         * Writes the face's feature bytes to a temp file and uploads it. info is called once from
         * the success path or once from the failure path.
         */
        private void uploadFeature(final SingleFaceInfo face, final FaceInfoData faceinfo, final Result<SingleFaceInfo> info) {

            HashMap<String, String> params = new HashMap<>();
            // The name includes the current time in milliseconds and a random id, so each upload
            // uses its own temp file.
            File feature = new File(CacheDirs.getTempDir(), "cluster_temp_file__netimg_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ".feature");
            try {
                // ArrayUtils encodes the features as Base64, and flag 0 decodes them back to the
                // raw bytes written to the file.
                byte[] bytes = Base64.decode(ArrayUtils.encodeBase64(face.features_), 0);
                FileUtils.writeBytesToFile(bytes, feature);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // length is the file size after the write. If the file was never written, File.length
            // gives 0.
            params.put("length", String.valueOf(feature.length()));
            params.put("faceid", UUID.randomUUID().toString());
            // faceid is a fresh random UUID for each upload, and clusterid is sent as a single
            // space.
            params.put("clusterid", " ");

            RequestBuilderFactory.newBuilder(APIConfigForMeet.getUrl("/upload/face/feature"))
                    .params(params)
                    .callback(new ResultCallback<String, ClusterFeatureBean>() {
                        @Override
                        public void result(String o, ClusterFeatureBean o1) {
                            handleUpload(o, o1);
                        }

                        public void handleUpload(String s, final ClusterFeatureBean bean) {
                            // The success handling moves to AsyncExecutors.uploadExecutor before
                            // it sets faceinfo's featureid and posts new_face.
                            AsyncExecutors.uploadExecutor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // The returned guid becomes the face's featureid before
                                    // new_face is posted. info.result runs once per reply, with or
                                    // without data, and that call is what advances the waiting
                                    // thread's counter.
                                    if (bean != null && bean.data != null) {
                                        faceinfo.featureid = bean.data.guid;
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("feature", bean.data.guid);
                                        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/package/relation/new_face"), params, new ResultCallback<Integer, Object>() {
                                            @Override
                                            public void result(Integer o, Object o1) {
                                                onNewFaceRelation(o, o1);
                                            }

                                            public void onNewFaceRelation(Integer integer, Object s) {
                                            }
                                        });
                                    }
                                    info.result(face);
                                }
                            });

                        }
                    }).failure(new ResultCallback<Integer, String>() {
                        @Override
                        public void result(Integer code, String msg) {
                            info.result(face);
                        }
                    }).uploadFile(feature);


        }
    }


}
