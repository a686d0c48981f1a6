/*
 * Binds one recommended-user row from a PerDayRecInfo through data binding: the avatar, the name,
 * a combined gender and age badge, the city, and an avatar-verified mark. Tapping the row routes
 * to that user's profile. The user is fixed when the model is built. If it is null, bindHolder
 * stops right after the base bind and changes none of the views.
 */
package com.business.drifting_bottle.model;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.PerDayRecApi;
import com.business.drifting_bottle.databinding.ItemMatchUserBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.StringUtils;

public class HistoryRecItemModel extends CementModel {
    /**
     * Final and may be null. The null case is handled only by the early return in bindHolder.
     */
    private final PerDayRecApi.PerDayRecInfo user;

    public static class ViewHolder extends CementViewHolder {
        ItemMatchUserBinding binding;
        public ViewHolder(View view) {
            super(view);
            // DataBindingUtil.bind returns the generated binding for the item view, which requires
            // item_history_rec to be a data-binding layout.
            binding = DataBindingUtil.bind(view);
        }
    }

    public HistoryRecItemModel(PerDayRecApi.PerDayRecInfo user) {
        this.user = user;
    }

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        this.bindHolder((ViewHolder) viewHolder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_history_rec;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public void bindHolder(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);

        // With no user, a reused holder keeps the previous row's avatar, texts and click listener.
        if (user == null) {
            return;
        }

        ImageLoader.loadUrlWithDefaults(user.getAvatar(), viewHolder.binding.ivAvatar);
        viewHolder.binding.tvUserName.setText(user.getName());

        // Gender matching ignores case. Any value other than M or F clears the icon and the
        // background.
        if ("M".equalsIgnoreCase(user.getGender())) {
            viewHolder.binding.tvUserAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
            viewHolder.binding.tvUserAge.setBackgroundResource(R.drawable.bg_solid_8dot5dp_a9eeff);
        } else if ("F".equalsIgnoreCase(user.getGender())) {
            viewHolder.binding.tvUserAge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
            viewHolder.binding.tvUserAge.setBackgroundResource(R.drawable.bg_solid_8dot5dp_ffc6ed);
        } else {
            viewHolder.binding.tvUserAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.binding.tvUserAge.setBackgroundResource(0);
        }

        // The age text is written only for ages above 0; otherwise the label's text is
        // cleared.
        if (user.getAge() > 0) {
            // Concatenating with "" turns the int age into its decimal text, for example 23
            // becomes "23".
            viewHolder.binding.tvUserAge.setText(user.getAge()+"");
        } else {
            viewHolder.binding.tvUserAge.setText("");
        }

        // Worked cases: age 0 with an empty gender hides the badge. Age 0 with gender "X" leaves
        // it visible but with no icon, no background and no text. Age 25 with an empty gender
        // shows just "25".
        if (user.getAge() == 0 && StringUtils.isEmpty(user.getGender())) {
            //如果年龄是0，并且没有性别信息，就干脆不展示啦！！
            viewHolder.binding.tvUserAge.setVisibility(View.GONE);
        } else {
            //其他情况都展示
            viewHolder.binding.tvUserAge.setVisibility(View.VISIBLE);
        }

        // The city is hidden when it is empty or equals the literal compared here. Any other value
        // is shown as it is.
        if (StringUtils.isEmpty(user.getCity()) || "无".equalsIgnoreCase(user.getCity())) {
            viewHolder.binding.tvUserCity.setVisibility(View.GONE);
        } else {
            viewHolder.binding.tvUserCity.setVisibility(View.VISIBLE);
            viewHolder.binding.tvUserCity.setText(user.getCity());
        }

        // Only the exact value 1 shows the verified mark. Values such as 0 or 2 hide it.
        viewHolder.binding.ivAvatarVerify.setVisibility(user.getAvatarVerified() != 1 ? View.GONE : View.VISIBLE);
        viewHolder.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user is read when the tap happens, and an empty string is passed as the
                // second argument.
                MeetRouter.fetchRouter(GotoActivityProvider.class).toOtherInfoWithInfo(
                        user.getUid(), "");
            }
        });

    }
}
