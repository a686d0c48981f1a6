/*
 * Fills a visitor card from one VisitorInfo. It shows the avatar, name, formatted visit time, a
 * gender and age badge, the city and the avatar verification mark. Tapping the card opens that
 * user's profile. A data-binding object is created once per holder, and every view is reached
 * through it. A null visitor leaves the card showing whatever the recycled holder last displayed.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.helper.ChatTimeFormatter;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.bean.api.VisitorApi;
import com.zenmerex.PhotoX.databinding.UserCardBinding;

public class VisitorItemModel extends CementModel<VisitorItemModel.ViewHolder> {

    /**
     * May be null, so bindHolder checks it before touching any view.
     */
    private final VisitorApi.VisitorData.VisitorInfo visitor;

    public VisitorItemModel(VisitorApi.VisitorData.VisitorInfo visitor) {
        this.visitor = visitor;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        if (visitor == null) return;
        ImageLoader.loadUrlWithDefaults(visitor.getAvatar(), holder.binding.avatarImage);
        holder.binding.userNameText.setText(visitor.getName());
        // The raw visit time goes through the chat message time formatter, so it reads like chat
        // timestamps.
        holder.binding.visitTimeText.setText(ChatTimeFormatter.formatMessageTime(visitor.getTime()));

        // Gender match ignores case. Any other value removes the icon and the background.
        if ("M".equalsIgnoreCase(visitor.getGender())) {
            holder.binding.ageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
            holder.binding.ageText.setBackgroundResource(R.drawable.bg_solid_8dot5dp_a9eeff);
        } else if ("F".equalsIgnoreCase(visitor.getGender())) {
            holder.binding.ageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
            holder.binding.ageText.setBackgroundResource(R.drawable.bg_solid_8dot5dp_ffc6ed);
        } else {
            // Clearing both icon and background matters because the holder may be recycled from a
            // card that showed a gender.
            holder.binding.ageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.binding.ageText.setBackgroundResource(0);
        }

        // Age text is set only when positive, and cleared otherwise.
        // The badge is hidden only for age exactly 0 with an empty gender.
        if (visitor.getAge() > 0) {
            holder.binding.ageText.setText(visitor.getAge() + "");
        } else {
            holder.binding.ageText.setText("");
        }
        // Example: age 0 with gender "M" keeps the badge visible with the male icon and no number.
        // Age 0 with a gender StringUtils.isEmpty reports empty hides it. Age -1 with an empty
        // gender stays visible with no text and no icon.
        if (visitor.getAge() == 0 && StringUtils.isEmpty((CharSequence) visitor.getGender())) {
            holder.binding.ageText.setVisibility(View.GONE);
        } else {
            holder.binding.ageText.setVisibility(View.VISIBLE);
        }

        // Hides the city when it is empty or equal to the fixed literal meaning none. The match
        // ignores case.
        if (StringUtils.isEmpty((CharSequence) visitor.getCity()) || "无".equalsIgnoreCase(visitor.getCity())) {
            holder.binding.cityText.setVisibility(View.GONE);
        } else {
            holder.binding.cityText.setVisibility(View.VISIBLE);
            holder.binding.cityText.setText(visitor.getCity());
        }

        // Only the value 1 shows the verified mark. Any other value hides it.
        holder.binding.avatarVerifyImage.setVisibility(visitor.getAvatarVerified() == 1 ? View.VISIBLE : View.GONE);

        holder.binding.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Starts the profile screen for the visitor's uid with an empty second argument.
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(visitor.getUid(), ""));
            }
        });
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_visitors;
    }

    public static class ViewHolder extends CementViewHolder {
        UserCardBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the generated UserCardBinding to the already inflated item view, so
            // item_visitors must be a data-binding layout.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
