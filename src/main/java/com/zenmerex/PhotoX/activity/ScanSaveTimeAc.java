/*
 * Displays a saved-time figure as hours, minutes and seconds. The first value comes from the
 * launching intent, and later values come from a callback registered with ObserverFacade.
 * createIntent packs a three-part string array under "key_save_time", and initData reads it back.
 * showSaveTime formats the array into the content text view. The callback is registered in
 * initListeners and unregistered in onDestroy, and it posts each update through MainThreadTasks
 * before touching the view.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.SaveTimeBinding;

public class ScanSaveTimeAc extends BaseBindActivity<SaveTimeBinding> implements View.OnClickListener {




    /**
     * The array is read as hours, minutes and seconds in that order; any other length is ignored
     * when displayed.
     */
    public static Intent createIntent(String[] saveTime){

        Intent intent = new Intent(UiUtils.getContext(), ScanSaveTimeAc.class);

        intent.putExtra("key_save_time", saveTime);

        return intent;
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {

        return R.layout.ac_scan_save_time;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        initStatusBar();

        initListeners();

        if(getIntent() != null){


            showSaveTime(getIntent().getStringArrayExtra("key_save_time"));

        }





    }


    private void showSaveTime( String[] saveTime){


        // A null array, an empty one, or one such as {"1","5"} leaves the text as the layout set
        // it.
        if(saveTime == null || saveTime.length != 3){


            return;

        }

        // For example, {"1","5","30"} becomes "1小时5分钟30秒", with hour, minute and second labels
        // after each part.
        String text = saveTime[0] + "小时" + saveTime[1] + "分钟" + saveTime[2] + "秒";

        binding.tvSaveTimeContent.setText(text);



    }



   private ScanPrivacyDetailAc.SaveTimeCallback saveTimeListener = new ScanPrivacyDetailAc.SaveTimeCallback() {
       @Override
       public void onSaveTime(String[] saveTime) {

           MainThreadTasks.post(new Runnable() {
               @Override
               public void run() {

                   showSaveTime(saveTime);
               }
           });


       }
   };

    private void initListeners() {

        binding.ivBarLeftIcon.setOnClickListener(this);

        ObserverFacade.register(saveTimeListener);

    }

    @Override
    @Instrumented
    public void onClick(View v) {

        VdsAgent.onClick(this, v);

        switch (v.getId()){

            case R.id.bar_iv_left_icon:
                finish();
                break;
        }

    }



    @Override
    protected void onDestroy() {

        // ObserverFacade keeps the listener registered in initListeners; removing it here stops
        // callbacks from reaching this activity's binding once it is destroyed.
        ObserverFacade.unregister(saveTimeListener);

        super.onDestroy();
    }
}
