/*
 * Turns photo-upload progress into chat messages and UI callbacks, and loads or restarts the
 * photos of an upload bundle. Events reach the singleton only after register() has added its two
 * listeners to ObserverFacade. Upload events are handled on the main thread: single-photo results
 * go to callbacks keyed by path plus to_id, and batch results send an album chat message once a
 * cover is known. List callbacks are keyed by bundle id, with or without
 * MyPhotoPresenter.bundleSuffix, and then receive the event's list. loadPhotoList reads a bundle
 * from UploadManager's maps or the UploadPhotoDb table, and resumeUploads resets unfinished rows
 * before handing the bundle to UploadPhotoService.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.PicIM;
import com.business.chat.bean.sendbean.TouchIM;
import com.business.chat.data.ChatMessage;
import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.Result;
import com.component.localwork.TableCondition;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.google.gson.Gson;
import com.zenmerex.PhotoX.activity.presenter.MyPhotoPresenter;
import com.zenmerex.PhotoX.activity.upload.UploadManager;
import com.zenmerex.PhotoX.callbacks.PhotoSubmitListener;
import com.zenmerex.PhotoX.base.AppContextHolder;
import com.zenmerex.PhotoX.bean.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.dao.dao.UploadPhotoDb;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.MiniProgramUtil;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class UploadPhotoManager {
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance()
     * always returns this one object.
     */
    private static UploadPhotoManager instance = new UploadPhotoManager();

    private Gson gson=new Gson();
    /**
     * One callback per key, so registering again for the same bundle id replaces the earlier
     * callback.
     */
    HashMap<String, Result<List<UploadPhotoBean>>> listCallbacks=new HashMap<>();
    /**
     * Keyed by path concatenated with to_id, e.g. path "/a.jpg" and to_id "42" give the key
     * "/a.jpg42"; the event handler rebuilds the key the same way.
     */
    HashMap<String, Result<UploadPhotoBean>> singleCallbacks=new HashMap<>();

    private EventUpload uploadListener=new EventUpload() {

        // Once a bundle has a cover here it keeps it, so later events for that bundle reuse the
        // filename and leave push unset.
        Map<String,String> coverIds=new HashMap<>();//多张时补充封面

        @Override
        public void uploadEventNotify(final UploadEvent event, final ArrayList<UploadPhotoBean> list) {
            // Callbacks and both maps are touched inside this posted Runnable, which is why event
            // and list are final.
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    // Register and service-stop events return before the list callbacks; event
                    // types with no case here skip the switch and go straight to the list
                    // callbacks.
                    switch (event.type) {
                        case UploadEvent.EVENT_REGISTER:
                        case UploadEvent.EVENT_SERVICE_STOP:
                            return;
                        case UploadEvent.EVENT_PIC_SUC:
                            Log.e("EventUpload", "uploadEventNotify: " +list.size() );
                            // An empty list returns before the list callbacks, and it also keeps
                            // list.get(0) below from failing.
                            if (list.size() == 0) return;
                            // A lone bean with imType 1 only notifies its single callback; no chat
                            // message is sent for it.
                            if (list.size() == 1 && list.get(0).imType == 1) {
                                String key=list.get(0).path+list.get(0).to_id;
                                Result<UploadPhotoBean> callback = singleCallbacks.get(key);
                                if (callback != null) {
                                    callback.result(list.get(0));
                                }
                            } else if (list.size() > 1 || list.get(0).imType == 0) {
                                PicIM im = new PicIM(event.bundleId, event.totalNum, event.successNum, new ArrayList<>());
                                for (UploadPhotoBean bean : list) {
                                    // The scan runs only while the bundle has no cover, and the
                                    // first bean with uploadStatus 3 becomes the cover. Only the
                                    // event that first sets the cover marks the message with push
                                    // 1.
                                    if (bean.uploadStatus == 3 && coverIds.get(event.bundleId) == null) {
                                        coverIds.put(event.bundleId, bean.filename);
                                        im.setPush(1);
                                        break;
                                    }
                                }
                                // With no cover yet, the handler returns here, so the list
                                // callbacks are not told about this event either.
                                if (coverIds.get(event.bundleId) == null) {
                                    return;
                                }
                                im.setCoverid(coverIds.get(event.bundleId));
                                // albumType 1 sends the album as a non-system message and 2 as a
                                // system one. Any other value sends nothing but still reaches the
                                // list callbacks.
                                if (event.albumType == 1) {
                                    sendChatMessage(event.to_id, "10002", im, false, 0);
                                } else if (event.albumType == 2) {
                                    sendChatMessage(event.to_id, "10002", im, true, 0);
                                }
                            }


                            break;
                    }
                    // The same list goes to both the plain bundle key and the suffixed key, so
                    // both registered views stay in step.
                    Result<List<UploadPhotoBean>> callback = listCallbacks.get(event.bundleId);
                    if (callback != null) {
                        callback.result(list);
                    }
                    Result<List<UploadPhotoBean>> callback1 = listCallbacks.get(event.bundleId + MyPhotoPresenter.bundleSuffix);
                    if (callback1 != null) {
                        callback1.result(list);
                    }
                }
            });
        }
    };

    /**
     * picNum 0 sends an album message with remNum as its total and zero successes. For appId
     * "10003" it also shares a mini program. picNum 1 sends a type "10005" TouchIM, and any other
     * picNum does nothing. Both messages are sent with isLocMes 1.
     */
    private PhotoSubmitListener eventListener=new PhotoSubmitListener(){
        @Override
        public void onPhotoSubmitted(String appId, boolean isSys, final String bundelId, int picNum, int remNum, String cover, final int activify) {
            switch (picNum) {
                case 0://批量
                    PicIM chatAlbum = new PicIM(bundelId, remNum, 0, new ArrayList<>());
                    sendChatMessage(appId, "10002", chatAlbum, isSys, 1);
                    if (TextUtils.equals(appId, "10003")) {
                        shareMiniProgram(bundelId, remNum, cover);
                    }
                break;
                case 1://单张
                    TouchIM rect = new TouchIM("", bundelId, 0, 0, 0, 0);
                    sendChatMessage(appId, "10005", rect, isSys, 1);

                    break;
            }
        }
    };

    private UploadPhotoManager() {
    }

    /**
     * appId "-99999" sends nothing. The sender is the current user's uid and the content is
     * serialized with Gson. msgType goes through Integer.valueOf, so a non-numeric type throws
     * NumberFormatException.
     */
    final void sendChatMessage(String appId,String msgType,Object content,boolean isSys,int isLocMes){
        if(!TextUtils.equals(appId,"-99999")){
            ChatMessage chatMessage=new ChatMessage(MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid, appId,gson.toJson(content),Integer.valueOf(msgType));
            chatMessage.isLocaMes=isLocMes;
            ChatMesManager.getMesHandler().sendMes(chatMessage,isSys);
        }
    }


    /**
     * Posts the bundle id and builds the share from the reply's token. The title uses the stored
     * nickname, or an empty string if none is stored, e.g. "Ann" and remNum 3 give "Ann分享了3张照片".
     */
    private void shareMiniProgram(final String bundleId, final int remNum, final String cover) {
        HashMap<String, String> par = new HashMap<>();
        par.put("bundleid", bundleId);
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/mini/bundle"), par, new ResultCallback<Integer, ShareWXMiniProgramBean>() {
            @Override
            public void result(Integer integer, ShareWXMiniProgramBean bean) {
                String title = PreferenceHelper.getInstance().getString("user_nickname", "") + "分享了" + remNum + "张照片";
                String path = "/pages/topic/index?token=" + bean.data.token;
                MiniProgramUtil.shareMiniProgram(path, title,cover,0);
            }
        });
    }

    /**
     * Removes the first occurrence of the suffix, so suffixed and plain keys load the same bundle
     * from the same sources.
     */
    @SuppressLint("CheckResult")
    public void loadPhotoList( String bundleid,final Result<List<UploadPhotoBean>> callback){
        Flowable<String> s = null;
        if(bundleid.contains(MyPhotoPresenter.bundleSuffix)){
            s=Flowable.just(bundleid.replaceFirst(MyPhotoPresenter.bundleSuffix,""));
        }else {
            s=Flowable.just(bundleid);
        }
         s.map(new Function<String, List<UploadPhotoBean>>() {
                    @Override
                    public List<UploadPhotoBean> apply(final String bundleId) throws Exception {
                        List<UploadPhotoBean> list=new ArrayList<>();
                    // With no UploadManager instance, only the database is read.
                    if(UploadManager.instance==null){
                        List<UploadPhotoDb> data = UploadPhotoDb.query(new TableCondition() {
                            @Override
                            public String[] fields() {
                                return new String[]{"bundle_id = "};
                            }

                            @Override
                            public String[] values() {
                                return new String[]{bundleId};
                            }
                        });
                        if (data != null) {
                            list = new ArrayList<>();
                            for (UploadPhotoDb db : data) {
                                // Status 0 or 1 is reported as 2, but only on the loaded row
                                // before conversion; nothing is written back here.
                                if (db.upload_status == 0 || db.upload_status == 1)
                                    db.upload_status = 2;
                                list.add(db.transformUploadBean());
                            }

                        }
                        return list;
                    }
                    // The pending map is checked first, then the deferred map, then the database.
                    // The first map that has the bundle wins even if it is empty.
                    LinkedHashMap<String, UploadPhotoBean> temp = UploadManager.getInstance().getPendingMap().get(bundleId);
                    if (temp != null) {
                        list = new ArrayList<>(temp.values());
                        return  list;
                    }
                    temp = UploadManager.getInstance().getDeferredMap().get(bundleId);
                    if (temp != null) {
                        list = new ArrayList<>(temp.values());
                        return  list;
                    }
                    List<UploadPhotoDb> data = UploadPhotoDb.query(new TableCondition() {
                        @Override
                        public String[] fields() {
                            return new String[]{"bundle_id = "};
                        }

                        @Override
                        public String[] values() {
                            return new String[]{bundleId};
                        }
                    });
                    if (data != null) {
                        list = new ArrayList<>();
                        for (UploadPhotoDb db : data) {
                            if (db.upload_status == 0 || db.upload_status == 1)
                                db.upload_status = 2;
                            list.add(db.transformUploadBean());
                        }

                    }

                    return list;
            }
        }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<List<UploadPhotoBean>>() {
                    @Override
                    public void accept(List<UploadPhotoBean> list) throws Exception {
                        if(callback!=null)
                        callback.result(list);
                    }
                });

    }
    public static UploadPhotoManager getInstance() {
        return instance;
    }
    /**
     * Adds both listeners; until this runs, no upload or submit event reaches this class.
     */
    public void register(){
        ObserverFacade.register(uploadListener);
        ObserverFacade.register(eventListener);
    }
    /**
     * A non-null callback is stored and also loaded at once, so it gets the current list before
     * any later events. Passing null removes the bundle's callback.
     */
    public void registerListCallback(String bundleId, Result<List<UploadPhotoBean>> callback) {
        if(callback!=null) {
            listCallbacks.put(bundleId, callback);
            loadPhotoList(bundleId,callback);
        }else
            listCallbacks.remove(bundleId);
    }
    /**
     * Unlike the list version, this one does no initial load; null removes the entry for
     * path+to_id.
     */
    public void registerSingleCallback(String path, String to_id, Result<UploadPhotoBean> callback) {
        if(callback!=null)
            singleCallbacks.put(path+to_id, callback);
        else
        singleCallbacks.remove(path+to_id);
    }

    /**
     * Only list callbacks are cleared; single callbacks stay registered.
     */
    public void clearCallbacks(){
        listCallbacks.clear();
    }

    /**
     * An empty or null bundle id returns without touching the database.
     */
    public void resumeUploads(final String bundleId) {
        if (TextUtils.isEmpty(bundleId)) return;
        List<UploadPhotoDb> data = UploadPhotoDb.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"bundle_id = "};
            }

            @Override
            public String[] values() {
                return new String[]{bundleId};
            }
        });
        if (data != null) {
            HashMap<String, LinkedHashSet<UploadPhotoBean>> map = new HashMap<>();
            LinkedHashSet<UploadPhotoBean> list = new LinkedHashSet<>();
            for (UploadPhotoDb db : data) {
                // Rows not in status 3 are set to 0 and saved through replace before being queued,
                // so the stored status matches the restart. Status-3 rows are added unchanged, so
                // the set holds the whole bundle in query order.
                if(db.upload_status!=3) {
                    db.upload_status = 0;
                    UploadPhotoBean bean = db.transformUploadBean();
                    UploadPhotoDb.replace(bean);
                    list.add(bean);
                }else {
                    list.add(db.transformUploadBean());
                }
            }
            // The bundle is passed as a single-entry map, and the service is started with false.
            map.put(bundleId, list);
            UploadPhotoService.startUploadMap(AppContextHolder.getContext(), map, false);
        }
    }

}
