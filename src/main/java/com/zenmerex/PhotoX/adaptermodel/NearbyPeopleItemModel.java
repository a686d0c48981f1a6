/*
 * Shows one nearby user in a list cell: an avatar with a grey circle placeholder, and a text view
 * holding the name with a gender icon on its left. Tapping the avatar opens that user's profile
 * screen by uid. The holder binds the layout through data binding, and bindData fills it from the
 * user object stored at construction.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.api.NearbyApi;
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
import com.zenmerex.PhotoX.databinding.SexItemBinding;

public class NearbyPeopleItemModel extends CementModel<NearbyPeopleItemModel.ViewHolder> {
    private final NearbyApi.NearbyData.NearbyUser person;

    public NearbyPeopleItemModel(NearbyApi.NearbyData.NearbyUser person) {
        this.person = person;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // With no user, the holder is left untouched, so a recycled cell keeps the previous user's
        // avatar, text and click listener.
        if(person == null){
            return;
        }
        ImageLoader.loadUrlWithDefaultsPlaceholder(person.getAvatar(), holder.binding.displayImage, R.drawable.bg_solid_circle_cccccc);

        String name = person.getName();
        if(!StringUtils.isEmpty(name)){
            holder.binding.sexText.setText(name);
        }else{
            // Cleared explicitly so a recycled cell does not show an earlier name.
            holder.binding.sexText.setText("");
        }
        String sex = person.getGender();
        // isMale ends up true whenever an icon is set, for "M" or for "F", and feeds the
        // visibility check below.
        boolean isMale = false;
        // Gender is matched without regard to case, so "m" and "M" both pick the male icon. Any
        // other value, including null, clears the icon.
        if(!StringUtils.isEmpty(sex) && "M".equalsIgnoreCase(sex)){
            holder.binding.sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_other_info_sex_man, 0, 0, 0);
            isMale = true;
        }else if(!StringUtils.isEmpty(sex) && "F".equalsIgnoreCase(sex)){
            holder.binding.sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_other_info_sex_girl, 0, 0, 0);
            isMale = true;
        }else{
            holder.binding.sexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            isMale = false;
        }
        // hidden only when there is neither a name nor a gender icon
        if(StringUtils.isEmpty(name) && !isMale){
            // For example, an empty name with gender "X" hides the text view, while an empty name
            // with "F" still shows the icon alone.
            holder.binding.sexText.setVisibility(View.GONE);
        }else{
            holder.binding.sexText.setVisibility(View.VISIBLE);
        }

        holder.binding.displayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // person is final and captured, so the click always opens the user this model was
                // built with, whichever holder the listener sits on.
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(person.getUid(), ""));
            }
        });
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_nearby_people;
    }

    public static class ViewHolder extends CementViewHolder {
        /**
         * Generated binding for the item layout. sexText and displayImage are read from it.
         */
        SexItemBinding binding;
        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
