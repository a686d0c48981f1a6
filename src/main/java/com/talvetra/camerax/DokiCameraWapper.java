/*
 * Lets a host show a camera preview inside any ViewGroup that has an id, switch cameras, take
 * shots, and receive frames, shot bitmaps and face counts through DokiCameraCallBack. The
 * constructor sets the camera id, registers the wrapper on the default EventBus, and observes the
 * fragment's lifecycle so that ON_DESTROY unregisters it and releases the CameraPreparer. Nothing
 * is shown until displayCamera runs. That call builds a CameraPreparer, which registers asset-copy
 * subscribers and starts the CopyAssetsToApp service. The fragment goes into the container, with a
 * tall or wide ratio, only once a copy-finished event triggers ready(). Frames, shot bitmaps and
 * face counts are each dropped while no callback is set.
 */
package com.talvetra.camerax;

import com.talvetra.foundation.device.DeviceInfo;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.core.glcore.cv.MMCVInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talvetra.camerax.config.CopyAssetsToApp;
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent;
import com.talvetra.camerax.eventcenter.events.CopyResourceFinishEvent;
import com.talvetra.camerax.eventcenter.eventsubscriber.CopyAssetToAppSubscriber;
import com.talvetra.camerax.eventcenter.eventsubscriber.CopyResourceFinishSubscriber;
import com.talvetra.camerax.gui.event.FaceDetectEvent;
import com.talvetra.camerax.gui.fragment.IRecordFragmentListener;
import com.talvetra.camerax.gui.fragment.RecordFragment;
import com.talvetra.camerax.gui.presenter.HomePresenter;
import com.talvetra.camerax.media.CXSurfaceRender;
import com.talvetra.camerax.media.filter.FilterConfigHelper;
import com.talvetra.foundation.device.ScreenLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DokiCameraWapper {

    private static final String TAG = "DokiCameraWapper";
    /**
     * One fragment per wrapper, created with it and reused by every displayCamera call; the
     * handler, preview trigger and listeners all act on this instance.
     */
    private RecordFragment recordFragment = new RecordFragment();
    /**
     * Null until displayCamera runs. A later displayCamera call dumps the old preparer and
     * replaces it, and the fragment's destroy dumps the current one.
     */
    private CameraPreparer cameraPreparer;
    private boolean hasAuto;
    /**
     * Null until setCameraCallBack is called. Every delivery path checks it first and silently
     * drops its result when it is null.
     */
    private DokiCameraCallBack cameraCallBack;
    /**
     * The field initializer always creates a DokiCameraHandlerImp, which the constructor relies on
     * when it casts this field to set cameraType.
     */
    DokiCameraHandler cameraHandler = new DokiCameraHandlerImp();

    /**
     * cameraType starts at the camera the constructor's id does not open, so the first switchCamera
     * leaves the one in use (RecordFragment.switchCamera(1) leaves the front camera, 0 the back),
     * and later calls alternate 0 and 1.
     */
    class DokiCameraHandlerImp implements DokiCameraHandler{
        int cameraType;
        @Override
        public void switchCamera() {
            cameraType = cameraType == 0 ? 1 : 0;
            recordFragment.switchCamera(cameraType);
        }

        @Override
        public void shotPhoto() {
            // Nothing is returned here; a shot reaches the host only through shotPhotoResult,
            // which onBlurBitmapComplete calls.
            recordFragment.capture();
        }
    }


    /**
     * Shared filter configuration that onEventBackgroundThread writes beauty values into, keyed by
     * face id.
     */
    private FilterConfigHelper mFilterConfigHelper = FilterConfigHelper.Companion.getInstance();

    public DokiCameraWapper(int id) {

        recordFragment.setCameraId(id);
        ((DokiCameraHandlerImp) cameraHandler).cameraType = id == 0 ? 1 : 0;
        recordFragment.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Teardown is tied only to the fragment's destroy, so a wrapper whose fragment
                // never reaches ON_DESTROY stays registered on the EventBus.
                if(event == Lifecycle.Event.ON_DESTROY){
                    EventBus.getDefault().unregister(DokiCameraWapper.this);
                    // The observer removes itself so the teardown runs once.
                    source.getLifecycle().removeObserver(this);
                    // Null when displayCamera was never called, so there are no subscribers to
                    // unregister.
                    if (cameraPreparer != null){
                        cameraPreparer.dump();
                    }
                }
            }
        });
        recordFragment.setListener(new IRecordFragmentListenerImp());
        EventBus.getDefault().register(this);
        recordFragment.setMFaceChangeListener(new CXSurfaceRender.FaceChangeListener() {
            @Override
            public void onFaceDataChanged(MMCVInfo mmcvInfo) {
                if(cameraCallBack == null){
                    return;
                }
                // Passes each frame's raw bytes together with the presenter's current Camera
                // object.
                cameraCallBack.camreaByteChange(mmcvInfo.frameData,recordFragment.presenter.getCamera());
            }
        });
    }

    public void setHasAuto(boolean hasAuto) {
        this.hasAuto = hasAuto;
        // The flag is kept here and also forwarded to the fragment's auto-start setting.
        recordFragment.setHasAutoStart(hasAuto);
    }




    /**
     * Static, so it holds no reference to the wrapper. Constructing it registers both subscribers
     * and starts the copy service at once, so setReadyCallBack must follow right away; a finish
     * event that arrives before a callback is set is ignored.
     */
    static class CameraPreparer{
        /**
         * Parses the copied files according to the type of each copy event.
         */
        private HomePresenter homePresenter = new HomePresenter();
        ReadyCallBack callBack;
        CopyResourceFinishSubscriber resourceFinishSubscriber = new CopyResourceFinishSubscriber() {
            @Override
            public void onEventMainThread(CopyResourceFinishEvent e) {
                super.onEventMainThread(e);
                if(e == null){
                    return;
                }
                if(callBack == null){
                    return;
                }
                // ready() fires for every non-null finish event, not just the first, so each one
                // repeats the fragment replace.
                callBack.ready();
            }
        };

        CopyAssetToAppSubscriber assetToAppSubscriber = new CopyAssetToAppSubscriber() {
            @Override
            public void onEventMainThread(CopyAssetsToAppEvent e) {
                super.onEventMainThread(e);
                // Only the face model, finder and internal types are parsed; any other type, such
                // as TYPE_FILTER (1), falls through the switch and is ignored.
                int type = e.getType();
                switch (type) {
                    case CopyAssetsToAppEvent.TYPE_FACE_MMCV:
                        homePresenter.parseModelFile(e);
                        break;
                    case CopyAssetsToAppEvent.TYPE_FINDER:
                        homePresenter.parseFinderFile(e);
                        break;
                    case CopyAssetsToAppEvent.TYPE_INTERNAL:
                        homePresenter.parseInternalFile(e);
                        break;
                }
            }
        };

        public CameraPreparer(Context context){
            // Registration comes before startService so the subscribers are in place to receive
            // events posted by the copy.
            resourceFinishSubscriber.register();
            assetToAppSubscriber.register();
            Intent intent = new Intent(context, CopyAssetsToApp.class);
            context.startService(intent);
        }

        public void setReadyCallBack(ReadyCallBack readyCallBack){
            callBack = readyCallBack;
        }
        /**
         * Unregisters both subscribers; the service started in the constructor is left running.
         */
        public void dump(){
            resourceFinishSubscriber.unregister();
            assetToAppSubscriber.unregister();
        }


        interface ReadyCallBack {
            void ready();
        }
    }


    /**
     * Only onBlurBitmapComplete forwards anything. The other methods are empty or return fixed
     * values, false for the boolean ones and null for the two Boolean ones.
     */
    class IRecordFragmentListenerImp implements IRecordFragmentListener{



        @Override
        public void onBlurBitmapComplete(Bitmap bitmap) {
            if(cameraCallBack == null){
                return;
            }
            cameraCallBack.shotPhotoResult(bitmap);
        }

        @Override
        public void onRequestMicroPermission() {

        }

        @Override
        public void onTakePhotoOver(Bitmap bitmap, MMCVInfo mimgInfo, boolean isLogoOffDef) {

        }

        @Override
        public void onRecordVideoOver(String mimgPath, long startRecordTime) {

        }

        @Override
        public void onAlbumClick() {

        }

        @Override
        public void onEffectClick() {

        }

        @Override
        public void showNotificationInfer() {

        }

        @Override
        public void changeBeautyfaceProgress(float progress) {

        }

        @Override
        public void setScreenLightValue(float mScreenLightValue) {

        }

        @Override
        public void onLookupFilterChanged(int filterID) {

        }

        @Override
        public boolean onFilterViewClick() {
            return false;
        }

        @Override
        public void onAutoBeautyClick(int width, int height) {

        }

        @Override
        public void overrideTansition(int type, int duration) {

        }

        @Override
        public void showGuildAlbum() {

        }

        @Override
        public void onHideGuildFilter() {

        }

        @Override
        public void switchPreviewRatioEnd() {

        }

        @Override
        public void dismissEffectFragment() {

        }

        @Override
        public boolean isBeautyFragmentShow() {
            return false;
        }

        @Override
        public Boolean isNeedHideBeautyFacePanel() {
            return null;
        }

        @Override
        public boolean isPhotoEditing() {
            return false;
        }

        @Override
        public Boolean isShow() {
            return null;
        }
    }

    public void displayCamera(final ViewGroup container, final boolean isFullScreen){
        // A container without an id cannot be the target of the fragment replace, so the call
        // returns before any setup.
        if(container.getId() == View.NO_ID){
            return;
        }
        // DeviceInfo is set up with the application context before the copy service starts.
        DeviceInfo.setContext(container.getContext().getApplicationContext());
        DeviceInfo.getLayoutInflater();
        DeviceInfo.setAppVariant(0);
        // The previous preparer's subscribers are unregistered first, so its ready callback cannot
        // also fire into this container.
        if (cameraPreparer != null){
            cameraPreparer.dump();
        }
        cameraPreparer = new CameraPreparer(container.getContext());
        cameraPreparer.setReadyCallBack(new CameraPreparer.ReadyCallBack() {
            @Override
            public void ready() {
                // The container's context must be a FragmentActivity; otherwise the cast fails
                // here, when ready() runs, not when displayCamera is called.
                FragmentActivity fActivity = (FragmentActivity) container.getContext();
                FragmentTransaction transaction = fActivity.getSupportFragmentManager().beginTransaction();
                FragmentTransaction replaced = transaction.replace(container.getId(),recordFragment);
                VdsAgent.onFragmentTransactionReplace(transaction, container.getId(), recordFragment, replaced);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, but the transaction is then not restored with that state.
                replaced.commitAllowingStateLoss();
                fActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // true selects the tall layout type and false the wide one.
                        if(isFullScreen){
                            recordFragment.getMSwitchPreviewRatioHelper().onRatioSwitch(ScreenLayout.INSTANCE.getTypeTall());
                        }else {
                            recordFragment.getMSwitchPreviewRatioHelper().onRatioSwitch(ScreenLayout.INSTANCE.getTypeWide());
                        }
                    }
                });

            }
        });
    }

    public void cameraTrigger(boolean open){
        // true opens the fragment's preview and false stops it.
        if(open){
            recordFragment.openPreview();
        }else {
            recordFragment.stopPreview();
        }
    }



    public void setCameraCallBack(DokiCameraCallBack callBack){
        cameraCallBack = callBack;
    }

    public DokiCameraHandler fetchDokiCameraHandler(){
        return cameraHandler;
    }

    public interface DokiCameraCallBack{
        void shotPhotoResult(Bitmap bitmap);
        void faceCountChange(int size);
        void camreaByteChange(byte[] frameData, Camera camera);
    }

    /**
     * Despite its name, this handler is delivered on the main thread (ThreadMode.MAIN).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackgroundThread(FaceDetectEvent event) {
        Log.e(TAG, "onEventBackgroundThread: " );
        // Only type 0 events set beauty values; events of any type still report their list size.
        if (event.getType() == 0) {
            // For example, a type-0 event listing two face ids makes six writes (skin 60,
            // thin_face 25 and big_eye 50 for each) and then calls faceCountChange(2).
            for (String facId : event.getList()) {
                mFilterConfigHelper.changeBeautyFaceValue("skin", facId, 60);
                mFilterConfigHelper.changeBeautyFaceValue("thin_face", facId, 25);
                mFilterConfigHelper.changeBeautyFaceValue("big_eye", facId, 50);
            }
        }
        if(cameraCallBack == null){
            return;
        }
        cameraCallBack.faceCountChange(event.getList().size());
    }


    /**
     * The object fetchDokiCameraHandler returns; both calls act on the wrapper's single
     * RecordFragment.
     */
    public interface DokiCameraHandler{
        void switchCamera();
        void shotPhoto();
    }
}
