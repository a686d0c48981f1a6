package com.business.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.protocol.GotoActivityProvider;
import com.business.user.R;
import com.business.user.databinding.CompleteProfileBinding;
import com.component.network.ImageLoader;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Asks the user to complete the profile: the own avatar, a hint and OK, which opens the
 * complete-profile screen.
 */
public class ProfileDialog extends Dialog implements View.OnClickListener {

    private CompleteProfileBinding binding;

    public ProfileDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.bind(LayoutInflater.from(getContext()).inflate(R.layout.dialog_complete_profile, null));
        setContentView(binding.getRoot());
        ImageLoader.loadUrlWithDefaults(AccountUtils.getAvatar(), binding.avatar);
        binding.okText.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dismiss();
        MeetRouter.fetchRouter(GotoActivityProvider.class).toCompleteProfileAc();
    }
}
