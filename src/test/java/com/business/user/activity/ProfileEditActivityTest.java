package com.business.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.business.drifting_bottle.activity.BottlePreferenceActivity;
import com.business.drifting_bottle.dialog.AvatarAuthDialog;
import com.business.router.account.AccountUtils;
import com.business.router.eventdispatch.FaceScanProcressEvent;
import com.business.router.eventdispatch.FaceScanVisitor;
import com.component.localwork.CropPhotoHelper;
import com.component.localwork.CropResultActivity;
import com.component.util.AppUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.yalantis.ucrop.UCropActivity;
import com.zenmerex.PhotoX.activity.ChangeHeadListNewActivity;
import com.zenmerex.PhotoX.activity.FaceScanActivity;
import com.zenmerex.PhotoX.activity.userguide.CompleteProfileEditActivity;
import com.zenmerex.PhotoX.fragment.ChangeHeaderNewListFragment;
import com.zenmerex.PhotoX.globalbusiness.FaceAuthManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubs.server.ApiServer;
import stubs.server.Store;

import static com.zenmerex.PhotoX.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the hometown picked from the profile edit's city picker (built from hometown.json) is saved
 * on the server; a picture picked from the avatar page is cropped, uploaded and becomes the avatar
 * (its own-face check runs in the scan service's process), which the match switches of job 6 check.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void hometownPickedIsSavedOnTheServer() throws Exception {
        Store.User user = EditUserNameActivityTest.signIn(server);

        ProfileEditActivity<?> edit = Robolectric.setupActivity(ProfileEditActivity.class);
        // The picker exists once the city list has loaded off the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            edit.findViewById(com.zenmerex.PhotoX.R.id.item_city).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) ((NumberPicker) com.zenmerex.PhotoX.AppStart.find(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker)).getParent();
        // The fifth province of hometown.json, 河北, and its first city.
        ((NumberPicker) wheels.getChildAt(0)).setValue(4);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();

        end = System.currentTimeMillis() + 10000;
        while (!edit.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the edit screen closes after the server answers", edit.isFinishing());
        assertEquals("河北", server.store.users.get(user.id).profile.get("province"));
        assertEquals("石家庄", server.store.users.get(user.id).profile.get("city"));
    }

    @Test
    public void avatarPickedIsCroppedUploadedAndSetOnTheProfile() throws Exception {
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Store.User user = server.store.newUser();
        server.store.login(user);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ProfileEditActivity<?> edit = Robolectric.setupActivity(ProfileEditActivity.class);
        edit.findViewById(com.zenmerex.PhotoX.R.id.iv_head).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ChangeHeadListNewActivity.class.getName(), next.getComponent().getClassName());
        ChangeHeadListNewActivity head = Robolectric.buildActivity(ChangeHeadListNewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChangeHeaderNewListFragment grid = null;
        for (Object f : head.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangeHeaderNewListFragment) {
                grid = (ChangeHeaderNewListFragment) f;
            }
        }
        assertNotNull("the avatar page shows the photo grid", grid);
        // its status bar in the blue of its title bar
        assertEquals(android.graphics.Color.parseColor("#00bcff"), head.getWindow().getStatusBarColor());
        // the album isn't being scanned: its scanning hint stays hidden with its container
        assertTrue(!head.findViewById(com.zenmerex.PhotoX.R.id.tv_scan_hint).isShown());
        // back and the two photo tabs show their icon and words
        assertEquals("[]", com.zenmerex.PhotoX.AppStart.untappable(head.getWindow().getDecorView()).toString());
        // What a tap on the picture in the grid does (device photos come from the media store).
        FaceAuthManager.getInstance().startCropCheck(grid, picture.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        CropResultActivity crop = Robolectric.buildActivity(CropResultActivity.class,
                shadowOf(head).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toCropper = shadowOf(crop).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, toCropper.intent).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(crop).receiveResult(toCropper.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        long end = System.currentTimeMillis() + 15000;
        while (PreferenceHelper.getUserPreferences().getString("key_self_real_header_path").isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String cropped = PreferenceHelper.getUserPreferences().getString("key_self_real_header_path");
        assertTrue("the cropped file is kept as the avatar: " + cropped, cropped.contains("meet_crop_"));
        String guid = (String) server.store.users.get(user.id).profile.get("avatar");
        Map<String, Object> photo = server.store.get("photo", guid);
        assertNotNull("the profile's avatar is the uploaded photo", photo);
        assertEquals("avatar", photo.get("kind"));
        assertEquals(Store.md5(java.nio.file.Files.readAllBytes(new File(cropped).toPath())), guid);
        assertEquals(photo.get("origin"), AccountUtils.getAvatar());
        assertTrue("the avatar page closes", head.isFinishing());

        // Job 6: turning a match on before the avatar is shown to be the user's opens the avatar check.
        BottlePreferenceActivity match = Robolectric.setupActivity(BottlePreferenceActivity.class);
        ((CompoundButton) match.findViewById(com.zenmerex.PhotoX.R.id.switch_couple)).setChecked(true);
        end = System.currentTimeMillis() + 15000;
        while (!(ShadowDialog.getLatestDialog() instanceof AvatarAuthDialog) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the avatar check shows", ShadowDialog.getLatestDialog() instanceof AvatarAuthDialog);
    }

    /** Job 5: the avatar page's 我的照片 tab turns its pager to the my-photos page and highlights itself. */
    @Test
    public void avatarPageMyPhotosTabShowsItsPage() {
        ChangeHeadListNewActivity head = Robolectric.buildActivity(ChangeHeadListNewActivity.class,
                ChangeHeadListNewActivity.newIntent()).setup().get();
        TextView mine = head.findViewById(com.zenmerex.PhotoX.R.id.tv_my_photo);
        mine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) head.findViewById(com.zenmerex.PhotoX.R.id.view_pager)).getCurrentItem());
        assertEquals(Color.parseColor("#00bcff"), mine.getCurrentTextColor());
    }

    /** Job 5: the crop screen recreated (a rotation) while its cropper is open opens no second cropper. */
    @Test
    public void recreatedCropScreenOpensNoSecondCropper() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<CropResultActivity> crop = Robolectric.buildActivity(CropResultActivity.class,
                CropPhotoHelper.generateCroupIntent(RuntimeEnvironment.getApplication(), picture.getPath())).setup();
        assertNotNull(shadowOf(crop.get()).getNextStartedActivityForResult());
        crop.recreate();
        assertNull(shadowOf(crop.get()).getNextStartedActivityForResult());
    }

    /**
     * Job 5: 完善资料's 保存, with the user's face in the avatar and none registered, asks for the face check
     * (真实头像认证); back leaves it; a scan whose upload fails offers a retry, which asks again, and 跳过 then saves
 * the profile.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void completeProfileSkipsTheFaceCheckAndSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User user = EditUserNameActivityTest.signIn(server);
        server.store.users.get(user.id).profile.put("sex_changed", 1);
        // The avatar: a face, as the scan's face finder sees one (a magenta outline).
        Bitmap face = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        canvas.drawColor(Color.rgb(120, 160, 200));
        Paint paint = new Paint();
        paint.setColor(Color.MAGENTA);
        canvas.drawRect(40, 40, 168, 168, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(48, 48, 160, 160, paint);
        File me = new File(app.getFilesDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(me)) {
            face.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        PreferenceHelper.getUserPreferences().put("key_self_real_header_path", me.getPath());
        final CompleteProfileEditActivity edit = Robolectric.setupActivity(CompleteProfileEditActivity.class);
        waitFor(() -> !edit.isSexEditable());
        edit.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();
        UserFeatureCheckActivity check = openCheck(app);
        // Back closes the popup, and with it the check, as its ✕ does.
        View root = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        edit.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();
        check = openCheck(app);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.zenmerex.PhotoX.R.id.tv_sure).performClick();
        Intent scan = shadowOf(check).getNextStartedActivity();
        assertEquals(FaceScanActivity.class.getName(), scan.getComponent().getClassName());
        // What the scan screen's presenter reports when the face's upload fails.
        ObserverFacade.get(FaceScanProcressEvent.class).failProcressing(new FaceScanVisitor() {
            @Override
            public void showComplete() {
            }

            @Override
            public void showFail() {
            }

            @Override
            public void finishUi() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        View retry = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(com.zenmerex.PhotoX.AppStart.find(retry, "网络传输失败，请尝试后重试。"));
        com.zenmerex.PhotoX.AppStart.find(retry, "重试").performClick();
        check = openCheck(app);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        com.zenmerex.PhotoX.AppStart.draw(popup, "face-check-popup");
        popup.findViewById(com.zenmerex.PhotoX.R.id.tv_pass).performClick();
        waitFor(() -> edit.isFinishing());
        assertTrue(check.isFinishing());
    }

    /** Job 5: 完善资料's 保存 for a user registered on version 2.0 warns that the gender, once set, is final. */
    @Test
    public void completeProfileOfANewerVersionWarnsTheGenderIsFinal() throws Exception {
        Store.User user = EditUserNameActivityTest.signIn(server);
        server.store.users.get(user.id).profile.put("reg_version", "2.0");
        final CompleteProfileEditActivity edit = Robolectric.setupActivity(CompleteProfileEditActivity.class);
        waitFor(() -> com.zenmerex.PhotoX.AppStart.find(edit.getWindow().getDecorView(), "Ann") != null);
        edit.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();
        View tips = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(com.zenmerex.PhotoX.AppStart.find(tips, "当前设置的性别为\"女\"，性别一旦设置后将不可修改，是否继续？"));
    }

    /** The face check 完善资料 opened, set up with its popup shown. */
    private static UserFeatureCheckActivity openCheck(Application app) throws Exception {
        Intent[] started = {null};
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(UserFeatureCheckActivity.class.getName()));
        UserFeatureCheckActivity check = Robolectric.buildActivity(UserFeatureCheckActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("真实头像认证", ((TextView) popup.findViewById(com.zenmerex.PhotoX.R.id.tv_title)).getText().toString());
        return check;
    }
}
