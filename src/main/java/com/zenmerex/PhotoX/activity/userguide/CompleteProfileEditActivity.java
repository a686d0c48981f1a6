/*
 * Builds a profile-completion screen on the parent profile editor, where saving becomes a chain of
 * checks. save runs initialStep, which goes to the gender step, which shows a confirmation dialog
 * while the gender is still editable and unconfirmed. The photo step follows and starts avatar
 * verification. The avatar-saved listener from loadProfile then runs a face check, whose outcome
 * calls the parent save, shows a dialog or runs face verification. Each real save goes through
 * CompleteProfileEditActivity.super.save(), which bypasses the overridden save and its chain.
 */
package com.zenmerex.PhotoX.activity.userguide;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.business.drifting_bottle.helper.AvatarUploader;
import com.business.router.bean.Profile;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.protocol.Result;
import com.business.user.activity.ProfileEditActivity;
import com.business.user.databinding.ProfileEditBinding;
import com.business.user.globalbusiness.UserFeatureChecker;
import com.business.user.headverify.HeadVerifyPopup;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.ui.dialog.SimpleTipsDialog;
import com.component.ui.popup.PointDialog;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.LocationHelper;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;
import com.component.util.ResultCallback;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.zenmerex.PhotoX.activity.ChangeHeadListNewActivity;
import com.zenmerex.PhotoX.globalbusiness.FaceAuthManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * ResultCallback lets PermissionUtils report the location-permission request back through onError,
 * onFinish, shouldRetry and onResult.
 */
public class CompleteProfileEditActivity extends ProfileEditActivity<ProfileEditBinding> implements ResultCallback {
    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final int authRequestCode = 2;
    /**
     * Request code for the location permissions asked for by showCityPicker; onError and onFinish
     * act only on this code.
     */
    private final int cityRequestCode = 3;
    private Step initialStep;
    private Step genderStep;
    private Step faceVerifyStep;
    private Step photoStep;
    private SimpleTipsDialog genderDialog;
    private HeadVerifyPopup infoPopup;
    private PointDialog pointDialog;
    /**
     * Set once the server accepts the gender change; after that, genderStep goes straight to the
     * photo step.
     */
    private boolean genderChanged;
    /**
     * True from openAvatarPicker until an avatar save with an existing file arrives; the listener
     * ignores avatar saves at any other time.
     */
    private boolean photoPending = false;
    private String logTag = CompleteProfileEditActivity.class.getSimpleName();

    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), CompleteProfileEditActivity.class);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Full-width blank spacer, 120 dp tall, appended to the end of the
        // scroll content.
        View space = new View(this);
        binding.scrollRoot.addView(space, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(120f)));
        binding.baseBar.rightIcon.setImageDrawable(null);
    }

    @Override
    protected void openHeaderPage() {
        FaceAuthManager.getInstance().setCheckEnabled(false);
        ActivityStarter.startActivity(ChangeHeadListNewActivity.newIntent());
    }

    /**
     * Built once and reused; it is shown when the face check rejects the avatar or asks for a
     * replacement.
     */
    public PointDialog initBirthdayPicker() {
        if (pointDialog == null) {
            pointDialog = new PointDialog(this, 25f);
            pointDialog.setTitleAndContent(
                    "温馨提示",
                    "当前截取的头像没有你完整的人脸图片,头像无法获得认证标识,是否继续?",
                    "更换头像",
                    "取消");
            pointDialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
                @Override
                public void onConfirm() {
                    // Calls the parent save directly, so the overridden save and its step chain
                    // are not entered again.
                    CompleteProfileEditActivity.super.save();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismissed() {

                }
            });
        }
        return pointDialog;
    }

    public CompleteProfileEditActivity() {
        // The steps refer to each other through next(), which reads the field only when it is
        // called, so a step can name one that is assigned later in this constructor.
        initialStep = new Step() {
            @Override
            public void execute() {
                next().execute();
            }

            @Override
            public Step next() {
                return genderStep;
            }
        };

        genderStep = new Step() {
            @Override
            public void execute() {
                // The dialog appears only while the gender has not been confirmed and the parent
                // reports it as still editable; otherwise saving moves on to the photo step.
                if (!genderChanged && isSexEditable())
                    showGenderDialog();
                else next().execute();
            }

            @Override
            public Step next() {
                return photoStep;
            }
        };

        photoStep = new Step() {
            @Override
            public void execute() {
                // next() is not called here; the avatar listener registered in loadProfile continues
                // the flow.
                openAvatarPicker();
            }

            @Override
            public Step next() {
                return faceVerifyStep;
            }
        };

        faceVerifyStep = new Step() {
            @Override
            public void execute() {
                UserFeatureChecker.obtain(CompleteProfileEditActivity.this).startCheckWithInfo(
                        new UserFeatureChecker.CheckInfo("真实头像认证", "人脸识别完成头像认证，获取认证徽章，开启MEET全部功能…", "扫脸验证"),
                        new Result<Void>() {
                            @Override
                            public void result(Void result) {
                                // A passed check is recorded under face_scan before the parent
                                // save runs.
                                PreferenceHelper.getInstance().putBoolean("face_scan", true);
                                CompleteProfileEditActivity.super.save();
                            }
                        },
                        new Result<Integer>() {
                            @Override
                            public void result(Integer code) {
                                // Code 8 still saves, and code 16 shows the retry dialog, whose
                                // confirm button runs this step again; any other code does nothing
                                // further here.
                                if (code == 8) {
                                    CompleteProfileEditActivity.super.save();
                                } else if (code == 16) {
                                    loadCityData();
                                }
                            }
                        });
            }

            @Override
            public Step next() {
                // Last step of the chain: execute never moves on, and next() is not called for it.
                return null;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed here; other keys go to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parent handles the result first, then PermissionUtils reports it to this activity's
        // ResultCallback methods.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onError(int requestCode) {
        // Marks the permission as asked, then shows loading and requests the current location so
        // its city can be offered.
        if (requestCode == cityRequestCode) {
            openCityPage();
            initGenderPicker();
        }
    }

    @Override
    public void onFinish(int requestCode) {
        if (requestCode == cityRequestCode) {
            // Marks the permission as asked and opens the parent city picker.
            openCityPage();
            super.showCityPicker();
        }
    }

    @Override
    public boolean shouldRetry(int requestCode) {
        return false;
    }

    private void openCityPage() {
        // Once this flag is true, showCityPicker opens the parent picker without asking for
        // permissions.
        PreferenceHelper.getInstance().putBoolean("sp_is_auth_city", true);
    }

    @Override
    protected void showCityPicker() {
        if (!PreferenceHelper.getInstance().getBoolean("sp_is_auth_city")) {
            // Happens only the first time; the outcome comes back in onError or onFinish with
            // cityRequestCode.
            PermissionUtils.requestPermissions(this, cityRequestCode, this, locationPermissions);
        } else {
            super.showCityPicker();
        }
    }

    @Override
    protected void loadProfile() {
        super.loadProfile();
        //头像对比结果
        ObserverFacade.registerWithLifecycle(this, new AvatarUploader.AvatarSaveListener() {
            @Override
            public void onAvatarSaved(final String path, boolean highQuality) {
                if (photoPending) {
                    // An empty path or a missing file keeps photoPending set and the loading
                    // overlay shown, so a later save can still continue the step.
                    if (!StringUtils.isEmpty(path) && new File(path).exists()) {
                        MainThreadTasks.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingOverlay();
                            }
                        });
                        // A match saves through the parent, and a mismatch or a replace request
                        // shows the confirmation dialog. A verify request runs faceVerifyStep, and
                        // a popup request shows the avatar verify tip.
                        FaceAuthManager.getInstance().checkFace(path, new FaceAuthManager.FaceAuthCallback() {
                            @Override
                            public void onResult(boolean isRight) {
                                if (isRight) {
                                    CompleteProfileEditActivity.super.save();
                                } else {
                                    initBirthdayPicker().show();
                                }
                            }

                            @Override
                            public void onVerifyRequired() {
                                faceVerifyStep.execute();
                            }

                            @Override
                            public void onReplaceRequired() {
                                initBirthdayPicker().show();
                            }

                            @Override
                            public void onPopupRequired() {
                                getInfoPopup().showAvatarVerifyTip();
                            }
                        });
                        // Cleared right after the check starts, so later avatar saves do nothing
                        // until openAvatarPicker sets the flag again.
                        photoPending = false;
                    }
                }
            }
        });
    }

    private void openAvatarPicker() {
        showClickableLoading();
        // Set before verifyAvatar so that the listener accepts the save event that follows.
        photoPending = true;
        new AvatarUploader.Builder(this).build().verifyAvatar();
    }

    private HeadVerifyPopup getInfoPopup() {
        // Built once; its pass button saves through the parent, and its confirm button opens the
        // avatar list with the face check disabled.
        if (infoPopup == null) {
            infoPopup = new HeadVerifyPopup(this);
            infoPopup.setOnPopListener(new HeadVerifyPopup.HeadVerifyListener() {
                @Override
                public void onPass() {
                    CompleteProfileEditActivity.super.save();
                }

                @Override
                public void onSure() {
                    openHeaderPage();
                }

                @Override
                public void onClose() {

                }
            });
        }
        return infoPopup;
    }

    @Override
    protected void updateProfile(Profile result) {
        super.updateProfile(result);
        if (result != null) {
            binding.nickItem.setInfo(result.name);
        }
    }

    @Override
    protected void save() {
        // Every save request runs the step chain from the start; the parent save is reached only
        // from the step callbacks and dialogs.
        initialStep.execute();
    }

    private void updateLocationView() {
        // Posts an empty form to the gender-change endpoint. Any non-null response marks the
        // gender as set, sets the parent's sexChanged to 1 and moves on to the photo step, while a
        // failure shows the gender dialog again.
        NetworkHelper.postWithLifecycle(this, APIConfigForMeet.getUrl("/user/profile/gender_changed"), new HashMap(),
                new com.component.network.callback.ResultCallback<Integer, RootApiBean>() {
                    @Override
                    public void result(Integer code, RootApiBean response) {
                        if (response != null) {
                            genderChanged = true;
                            sexChanged = 1;
                            // genderStep.next() is photoStep, so a confirmed gender leads straight
                            // to avatar verification.
                            genderStep.next().execute();
                        }
                    }
                },
                new com.component.network.callback.ResultCallback<Integer, String>() {
                    @Override
                    public void result(Integer code, String msg) {
                        showGenderDialog();
                    }
                });
    }

    private void showGenderDialog() {
        if (genderDialog == null) {
            // Created once. On supported versions the first button commits the gender, and on
            // older versions the second one does, matching the button texts set below; the other
            // button does nothing here.
            genderDialog = new SimpleTipsDialog(this, new SimpleTipsDialog.SimpleTipsListener() {
                @Override
                public void onConfirm() {
                    if (isVersionSupported(regVersion))
                        updateLocationView();
                }

                @Override
                public void onCancel2() {
                    if (!isVersionSupported(regVersion))
                        updateLocationView();
                }
            });
        }
        String confirmBtn, cancelBtn;
        String msg;
        // The message and button texts are set again on every show, using the current gender
        // value.
        if (isVersionSupported(regVersion)) {
            msg = "当前设置的性别为\"" + binding.genderItem.getInfo() + "\"，性别一旦设置后将不可修改，是否继续？";
            confirmBtn = "确定";
            cancelBtn = "取消";
        } else {
            msg = "你当前选定的性别为\"" + binding.genderItem.getInfo() + "\"，有1次修改机会，确定后将不可再更改";
            confirmBtn = "修改";
            cancelBtn = "确定";
        }
        genderDialog.showTipsWithButtons("", msg, confirmBtn, cancelBtn);
    }

    /**
     * Needs at least two dot-separated parts, with a version of 1.6 or above. "1.6", "1.10" and
     * "2.0" pass; "1.5", "2" and empty strings fail. A non-numeric part throws NumberFormatException.
     */
    private boolean isVersionSupported(String version) {
        if (StringUtils.isEmpty(version)) return false;
        String[] nums = version.split("\\.");
        if (nums != null && nums.length > 1) {
            // Only the first two parts count, so 1.6.9 is treated like 1.6.
            int front = Integer.parseInt(nums[0]), latter = Integer.parseInt(nums[1]);
            return front > 1 || (front == 1 && latter >= 6);
        }
        return false;
    }

    private PointDialog getTipsDialog() {
        // Builds a new dialog on each call that touching outside does not close; confirm runs the
        // face verification step again.
        PointDialog dialog = new PointDialog(this);
        dialog.setTitleAndContent("提示", "网络传输失败，请尝试后重试。", "重试", "");
        dialog.setCancelableOnTouchOutside(false);
        dialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
            @Override
            public void onConfirm() {
                if (faceVerifyStep != null) faceVerifyStep.execute();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissed() {

            }
        });
        return dialog;
    }

    private void loadCityData() {
        // Reached when the face check fails with code 16.
        getTipsDialog().show();
    }

    private void initCityPicker() {
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationHelper.LocationInfo info) {
                CompleteProfileEditActivity.this.hideLoadingOverlay();
                // Any result other than a non-null one with error code 0 falls back to the parent
                // city picker.
                if (info != null && info.errorCode == 0) {
                    // Drops one trailing 省 or 市 from the province and one trailing 市 from the city
                    // before offering the city.
                    if (info.province.endsWith("省") || info.province.endsWith("市")) {
                        info.province = info.province.substring(0, info.province.length() - 1);
                    }
                    if (info.city.endsWith("市")) {
                        info.city = info.city.substring(0, info.city.length() - 1);
                    }

                    PointDialog dialog = new PointDialog(CompleteProfileEditActivity.this, 5f);
                    dialog.setContentAndButtons("您当前所在的城市为“" + info.city + "”，是否选择该城市？", "确认", "取消");
                    dialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming sets the detected province and city; cancelling opens the
                            // parent picker instead.
                            setLocation(info.province, info.city);
                        }

                        @Override
                        public void onCancel() {
                            CompleteProfileEditActivity.super.showCityPicker();
                        }

                        @Override
                        public void onDismissed() {

                        }
                    });
                    dialog.show();
                } else {
                    CompleteProfileEditActivity.super.showCityPicker();
                }
            }
        });
    }

    private void initGenderPicker() {
        // initCityPicker's callback hides this overlay on both of its branches.
        showClickableLoading();
        initCityPicker();
    }

    @Override
    public void onResult(int requestCode, List<String> grantedPermissions) {

    }

    /**
     * One link of the save chain: execute runs it, and next names the link that follows, or null
     * at the end.
     */
    interface Step {
        void execute();

        Step next();
    }
}
