package com.zenmerex.PhotoX.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.component.network.ImageLoader;
import com.component.util.AsyncExecutors;
import com.component.util.UiUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sign-in and sharing through WeChat: the login request, mini-program pages and images sent to a
 * chat (friend) or the timeline.
 */
public class MiniProgramUtil {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface MiniProgramCallback {
        void onStart();

        void onFinish();
    }

    private static IWXAPI api(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        return api;
    }

    private static Context app() {
        return UiUtils.getContext();
    }

    public static void requestWxLogin(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        api(context).sendReq(req);
    }

    public static boolean isShareAvailable() {
        return api(app()).isWXAppInstalled();
    }

    /** Opens a mini-program page in a chat share; an empty path opens its home page. */
    public static void open(String path) {
        shareMiniProgram(path, null, null, 0);
    }

    /**
     * As shareMiniProgram, with the cover at coverPath an image URL: it is fetched off the main
     * thread between the callback's onStart and its onFinish (on the main thread).
     */
    public static void launchMiniProgram(final String path, final String title, @Nullable final String coverPath, final int coverRes, final MiniProgramCallback callback) {
        callback.onStart();
        AsyncExecutors.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String cover = null;
                try {
                    cover = Glide.with(app()).asFile().load(ImageLoader.toGlideModel(coverPath)).submit().get().getPath();
                } catch (Exception e) {
                    // a cover that can't be fetched is left out, as a file that can't be read is
                }
                try {
                    shareMiniProgram(path, title, cover, coverRes);
                } finally {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                }
            }
        });
    }

    /** The cover is the image file at coverPath, else the drawable coverRes (0 for none). */
    public static void shareMiniProgram(String path, String title, @Nullable String coverPath, int coverRes) {
        WXMiniProgramObject page = new WXMiniProgramObject();
        page.path = path;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        Bitmap cover = coverPath != null ? BitmapFactory.decodeFile(coverPath)
                : coverRes != 0 ? BitmapFactory.decodeResource(app().getResources(), coverRes) : null;
        if (cover != null) {
            message.thumbData = toJpeg(cover);
        }
        send(message, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareImage(Bitmap bitmap, boolean friend) {
        File file = new File(app().getCacheDir(), "wx_share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toJpeg(bitmap));
        } catch (IOException e) {
            return;
        }
        shareImage(file.getPath(), friend);
    }

    public static void shareImage(String path, boolean friend) {
        WXImageObject image = new WXImageObject();
        image.imagePath = path;
        send(new WXMediaMessage(image), friend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareImageToChat(File file) {
        shareImage(file.getPath(), true);
    }

    public static void shareImageToTimeline(File file) {
        shareImage(file.getPath(), false);
    }

    private static void send(WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api(app()).sendReq(req);
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
