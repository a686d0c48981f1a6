/*
 * Handles comment, like and poke actions from the image browser through one subscriber, which
 * takes effect once registerSubscriber hands it to ObserverFacade. Likes and pokes are limited to
 * one per sixty seconds per key by timestamps kept in pokeRecords. A poke either uploads the photo
 * first and is sent once the upload reports success, or is sent straight away. The server reply
 * then leads to a mini-program share when the recipient could not be resolved, or otherwise to a
 * chat message of type 10005.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.text.TextUtils;

import com.business.chat.ChatMesManager;
import com.business.chat.bean.sendbean.TouchIM;
import com.business.chat.data.ChatMessage;
import com.business.router.MeetRouter;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.constant.MeetConfigs;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.IImageBrowserSubscriber;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.Result;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.AppUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.ToastUtils;
import com.google.gson.Gson;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.ShareWXMiniProgramBean;
import com.zenmerex.PhotoX.bean.api.PokeSendApi;
import com.zenmerex.PhotoX.dao.PicStatusDb;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.MiniProgramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class PokeManager {

    /**
     * Created lazily by the first getInstance call.
     */
    private static PokeManager instance;
    /**
     * Shared by both throttles: likes are keyed by userId and pokes by picture path, and each
     * record keeps its own praise and poke times.
     */
    private HashMap<String, PokeRecord> pokeRecords = new HashMap<>();

    /**
     * Every handler except doPokeNoUpload posts its work to the main thread, so throttle checks
     * and map updates from those paths happen there.
     */
    IImageBrowserSubscriber browserSubscriber = new IImageBrowserSubscriber() {
        @Override
        public void doComment(final String remoteId, final String bundleId, final String guid, final String content, String extra) {
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    sendComment(remoteId, bundleId, guid, content);
                }

                private void sendComment(final String remoteId, final String bundleId, final String guid, final String content) {
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("remoteid", remoteId);
                    params.put("bundleid", bundleId);
                    params.put("content", content);
                    params.put("guid", guid);

                    // An empty guid ends the call before any request, so no toast is shown either.
                    if (TextUtils.isEmpty(params.get("guid"))) {
                        return;
                    }

                    //发送到服务器
                    NetworkHelper.postSimple(APIConfigForMeet.getUrl("/interact/comment/send"), params, new ResultCallback<Integer, Object>() {
                        @Override
                        public void result(Integer result, Object api) {
                            // The toast is shown for every callback result, since the result code
                            // is not examined.
                            ToastUtils.show("消息已发送");
                        }
                    });
                }
            });
        }

        @Override
        public void doPraise(String remoteId, String bundleId, String guid, final String picId, final String userId) {
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    // An existing like row for this picture and user ends the call before the
                    // throttle is consulted, so it does not use up the minute.
                    if (PicStatusDb.checkLike(picId, userId)) {
                        return;
                    }
                    if (allowPraise(userId)) {
                        sendLike(remoteId, bundleId, guid);
                    }
                }

                private void sendLike(String remoteId, String bundleId, final String guid) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("remoteid", remoteId);
                    params.put("bundleid", bundleId);
                    params.put("guid", guid);
                    if (TextUtils.isEmpty(params.get("guid"))) {
                        return;
                    }
                    NetworkHelper.postSimple(APIConfigForMeet.getUrl("/interact/like/send"), params, new ResultCallback<Integer, Object>() {
                        @Override
                        public void result(Integer i, Object o) {
                            // The row is written only if it is still absent, so repeated successes
                            // for the same picture and user leave a single record.
                            if (!PicStatusDb.checkLike(picId, userId)) {
                                new PicStatusDb(picId, userId, 1).save();
                            }

                        }
                    });
                }

            });
        }

        @Override
        public void doPoke(final String remoteId, final String picPath, final float[] points, final int direction, final String paramGuid, final String paramGroupId, final String content) {
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    // The throttle key here is picPath, not the recipient; remoteId is later
                    // resolved through RelationDB because uploadAndSendPoke receives false.
                    if (allowPoke(picPath)) {
                        uploadAndSendPoke(remoteId, picPath, points, direction, paramGuid, paramGroupId, content, false);
                    } else {
                        ToastUtils.show("一分钟只能戳一次");
                    }
                }
            });
        }

        @Override
        public void doPokeNoUpload(final String remoteId, final String picPath, final float[] points, final int direction, final String paramGuid, final String paramGroupId, final String content) {
            // Unlike the other handlers this runs on the caller's thread and skips the upload;
            // paramGuid is sent as bundleid and paramGroupId as guid.
            if (allowPoke(picPath)) {
                sendPokeToUser(remoteId, picPath, points, direction, paramGuid, paramGroupId, content);
            } else {
                ToastUtils.show("一分钟只能戳一次");
            }
        }

        @Override
        public void doPokeByUid(final String remoteId, final String picPath, final float[] points, final int direction, final String paramGuid, final String paramGroupId, final boolean paramFlag, final String content) {
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (allowPoke(picPath)) {
                        // Passing true makes remoteId serve as the user id without a RelationDB
                        // lookup.
                        uploadAndSendPoke(remoteId, picPath, points, direction, paramGuid, paramGroupId, content, true);
                    } else {
                        ToastUtils.show("一分钟只能戳一次");
                    }
                }
            });
        }
    };
    private Gson gson = new Gson();

    private void uploadAndSendPoke(String remoteId, final String picPath, float[] points, int direction, final String paramGuid, final String paramGroupId, String content, boolean paramFlag) {
        // The recipient is resolved once, and the same uid keys the upload callback and is passed
        // to the upload service.
        remoteId = resolveUserId(remoteId, paramFlag);
        final String uid = remoteId;
        LinkedHashSet<UploadPhotoBean> set = new LinkedHashSet<>();
        UploadPhotoBean bean = new UploadPhotoBean();
        bean.path = picPath;
        bean.paramGuid = paramGuid;
        bean.paramGroupId = paramGroupId;
        set.add(bean);
        // The completion callback is registered before the upload service is started with the same
        // path and uid.
        uploadPokePhoto(uid, picPath, points, direction, content);
        ArrayList<String> uids = new ArrayList<>();
        uids.add(uid);
        UploadPhotoService.startUploadWithType(AppUtils.getAppContext(), uids, null, set, true, 1);
    }

    private void sendPokeToUser(String remoteId, final String picPath, float[] points, int direction, final String paramGuid, final String paramGroupId, String content) {
        boolean paramFlag = false;
        remoteId = resolveUserId(remoteId, paramFlag);
        String uid = remoteId;
        sendPokeToServer(uid, points, direction, paramGuid, paramGroupId, content);
    }

    /**
     * With paramFlag false, remoteId is a relation id looked up in RelationDB, and a missing row
     * yields -99999, e.g. an unknown relation id returns -99999; with true, remoteId is returned
     * unchanged.
     */
    private String resolveUserId(String remoteId, boolean paramFlag) {
        String uid;
        if (!paramFlag) {
            RelationDB relation = RelationDB.queryByRelationId(remoteId);
            if (relation != null) {
                uid = relation.user_id;
            } else {
                uid = "-99999";
            }
        } else {
            uid = remoteId;
        }
        remoteId = uid;
        return remoteId;
    }

    private void uploadPokePhoto(final String remoteId, final String path, final float[] points, final int direction, final String content) {
        UploadPhotoManager.getInstance().registerSingleCallback(path, remoteId, new Result<UploadPhotoBean>() {
            @Override
            public void result(UploadPhotoBean bean) {
                // Only status 3 sends the poke, using the uploaded bundleId and filename as
                // bundleid and guid; other statuses are ignored and leave the callback registered.
                if (bean.uploadStatus == 3) {
                    //上传成功
                    sendPokeToServer(remoteId, points, direction, bean.bundleId, bean.filename, content);
                    // Registering null for the same path and uid drops this callback, so further
                    // status reports do not send the poke again.
                    UploadPhotoManager.getInstance().registerSingleCallback(path, remoteId, null);
                }
            }
        });
    }

    /**
     * points needs at least four values, top-left x and y then bottom-right x and y, with an
     * optional middle point after them.
     */
    private void sendPokeToServer(final String remoteId, final float[] points, int direction, final String bundleId, final String guid, final String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("remoteid", remoteId);
        params.put("bundleid", bundleId);
        params.put("guid", guid);
        params.put("topLeftX", "" + points[0]);
        params.put("topLeftY", "" + points[1]);
        params.put("bottomRightX", "" + points[2]);
        params.put("bottomRightY", "" + points[3]);
        // Without a middle point it defaults to the right edge at mid height, e.g. {10, 20, 30,
        // 60} gives middleX 30 and middleY 40.
        if (points.length > 4) {
            params.put("middleX", "" + points[4]);
            params.put("middleY", "" + points[5]);
        } else {
            params.put("middleX", "" + points[2]);
            params.put("middleY", "" + ((points[1] + points[3]) / 2));
        }
        params.put("direction", "" + direction);

        final String photoGuid = params.get("guid");
        // An empty guid stops here, so nothing is sent and no toast or share follows.
        if (TextUtils.isEmpty(photoGuid)) {
            return;
        }


        PokeSendApi.fetchNetData(params, new ResultCallback<Integer, PokeSendApi>() {
            @Override
            public void result(Integer result, PokeSendApi api) {
                // -99999 marks a recipient with no RelationDB row; the stick id from the reply is
                // exchanged for a token and shared as a mini-program page instead of a chat
                // message.
                if (TextUtils.equals(remoteId, "-99999")) {
                    HashMap<String, String> miniMap = new HashMap<>();
                    miniMap.put("stickid", api.data.stick);
                    miniMap.put("content", content);
                    NetworkHelper.postSimple(APIConfigForMeet.getUrl("/share/mini/stick"), miniMap, new ResultCallback<Integer, ShareWXMiniProgramBean>() {
                        @Override
                        public void result(Integer i, ShareWXMiniProgramBean shareWXResult) {
                            // An empty content falls back to the default poke title, and the share
                            // image path points to pokewx.jpg in the picture download directory.
                            MiniProgramUtil.shareMiniProgram(
                                    "/pages/poke/poke?token=" + shareWXResult.data.token,
                                    (TextUtils.isEmpty(content) ? "戳一戳" : content),
                                    new File(MeetConfigs.getPicDownloadDir(), "pokewx.jpg").getAbsolutePath(), 0);
                        }
                    });
                } else {
                    // Only the first four points go into the chat message, and setPush(1) is
                    // applied before it is sent as type 10005.
                    TouchIM touchIM = new TouchIM(params.get("guid"), params.get("bundleid"), points[0], points[1], points[2], points[3]);
                    touchIM.setPush(1);
                    sendChatMessage(remoteId, "10005", touchIM, false);
                    ToastUtils.show(R.layout.layout_touch_toast);
                }
            }
        }, null);
    }

    /**
     * The sender is the current user id from ImPersionProvider, the payload is dataObj as Gson
     * JSON, and type is parsed with Integer.valueOf, so a non-numeric type throws
     * NumberFormatException.
     */
    private void sendChatMessage(String toId, String type, Object dataObj, boolean isOldMessage) {
        ChatMesManager.getMesHandler().sendMes(new ChatMessage(
                MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid,
                toId,
                gson.toJson(dataObj),
                Integer.valueOf(type)), isOldMessage);
    }


    /**
     * Times are milliseconds from System.currentTimeMillis, and 0 means no action has been
     * recorded yet.
     */
    public class PokeRecord {
        public long praiseTime;
        public long pokeTime;
    }

    /**
     * A like is refused within 60 000 ms of the last allowed one, and a refused call does not move
     * the timestamp, e.g. allowed at 1 000 ms, a call at 50 000 ms gives 49 000 and is refused,
     * while one at 61 001 ms gives 60 001 and is allowed and stored.
     */
    private boolean allowPraise(String userId) {
        PokeRecord record = pokeRecords.get(userId);
        if (record != null) {
            if (record.praiseTime != 0 && System.currentTimeMillis() - record.praiseTime <= 60 * 1000) {
                return false;
            } else {
                record.praiseTime = System.currentTimeMillis();
                return true;
            }
        } else {
            record = new PokeRecord();
            record.praiseTime = System.currentTimeMillis();
            pokeRecords.put(userId, record);
            return true;
        }

    }


    /**
     * Follows the same rule as allowPraise but on pokeTime, so a record can block pokes while
     * still allowing likes for the same key.
     */
    private boolean allowPoke(String userId) {
        PokeRecord record = pokeRecords.get(userId);
        if (record != null) {
            if (record.pokeTime != 0 && System.currentTimeMillis() - record.pokeTime <= 60 * 1000) {
                return false;
            } else {
                record.pokeTime = System.currentTimeMillis();
                return true;
            }
        } else {
            record = new PokeRecord();
            record.pokeTime = System.currentTimeMillis();
            pokeRecords.put(userId, record);
            return true;
        }

    }

    public static PokeManager getInstance() {
        if (instance == null) {
            instance = new PokeManager();
        }
        return instance;
    }

    /**
     * Browser events reach browserSubscriber only after this registration.
     */
    public void registerSubscriber() {
        ObserverFacade.register(browserSubscriber);
    }

    /**
     * Empties the map, so the next like or poke for any key is allowed.
     */
    public void clearRecords() {
        pokeRecords.clear();
    }
}
