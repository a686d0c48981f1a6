/*
 * Drives a group profile screen: a grid of member cells followed by an add cell, plus a delete
 * cell when the current user is the admin. Data flows through GroupProfileViewModel. onFirstLoad
 * asks it to load, and each new members value hides the loading overlay and rebuilds the grid.
 * Taps on the add and delete cells and the remove confirmation call the view model, which
 * republishes the list. setHint watches the group name the same way. view.getActivity() must be a
 * FragmentActivity and a LifecycleOwner, and the constructor needs it before initAdapters
 * registers the observer.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.popup.PointPopup;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.GroupMemberModel;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;
import com.zenmerex.PhotoX.callbacks.ActivityView;
import com.zenmerex.PhotoX.callbacks.DualAdapterView;
import com.zenmerex.PhotoX.weights.popupwindow.SelectFriendsPopup;

import java.util.ArrayList;
import java.util.List;

public class GroupProfilePresenter implements DualAdapterView {
    int fetchedCount = 0;
    /**
     * Caps the number of cells, with the add and delete cells counted. A value of 0 or below turns
     * trimming off. With 15, an admin sees 13 members plus delete and add, and anyone else sees 14
     * members plus add.
     */
    public int maxDisplayCount = 15;
    private SimpleCementAdapter memberAdapter;
    private SimpleCementAdapter addAdapter;
    /**
     * The models currently in memberAdapter, which the removal toggle walks to flip every cell.
     */
    private ArrayList<CementModel<?>> memberItems;
    /**
     * Set on each build to a list that buildMemberItems never fills, so showMembers takes its
     * setLoading(false) branch.
     */
    private ArrayList<CementModel<?>> addItems;
    GroupProfileViewModel viewModel;
    private String adminUid;
    private ActivityView view;
    private String groupId;
    /**
     * Kept so that setHint can detach the previous observer before adding a new one, which leaves
     * at most one of them attached.
     */
    private Observer<String> hintObserver;

    public GroupProfilePresenter(ActivityView view, String groupId) {

        this.view = view;
        this.groupId = groupId;
        // view.getActivity() is cast to FragmentActivity here and to LifecycleOwner below, so it must
        // return an object that is both. The view model is scoped to that object.
        this.viewModel = ViewModelProviders.of((FragmentActivity) this.view.getActivity()).get(GroupProfileViewModel.class);
        initAdapters();
    }

    private void initAdapters() {
        memberAdapter = new SimpleCementAdapter();
        addAdapter = new SimpleCementAdapter();
        memberAdapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
                                                 // Removal mode flag. Only the delete cell toggles it,
                                                 // from the mode its cell shows, so a rebuilt grid
                                                 // starts out of removal mode.
                                                 boolean selecting;

                                                 @Override
                                                 public void onItemClick(@NonNull View itemView, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> cementModel) {
                                                     GroupMemberModel model = (GroupMemberModel) cementModel;
                                                     // type 1 is the "add member" entry, type 2 toggles removal mode
                                                     if (model.member.type == 1) {
                                                         // The picker receives the current member list as
                                                         // published by the view model.
                                                         SelectFriendsPopup popup = new SelectFriendsPopup(view.getActivity(), viewModel.members.getValue());
                                                         popup.setOnPopupWindowListener(new SelectFriendsPopup.SelectFriendsListener() {
                                                             @Override
                                                             public void onShare(ArrayList<String> selectFriends) {
                                                                 // The overlay stays up until the members observer
                                                                 // fires and hides it.
                                                                 view.showLoadingOverlay();
                                                                 viewModel.addMembers(selectFriends, groupId);
                                                             }
                                                         });
                                                         popup.show();
                                                     } else if (model.member.type == 2) {
                                                         // Removal mode can only be toggled when there is
                                                         // more than one member.
                                                         if (viewModel.members.getValue().size() > 1) {
                                                             // The flag is flipped relative to the delete cell's
                                                             // own state and then written to every cell,
                                                             // including the add and delete cells.
                                                             selecting = !model.canRemove;
                                                             for (CementModel<?> item : memberItems) {
                                                                 GroupMemberModel member = (GroupMemberModel) item;
                                                                 member.canRemove = selecting;
                                                             }
                                                             memberAdapter.notifyDataSetChanged();
                                                         }
                                                     } else {
                                                         // Admins can never be removed. Outside removal mode,
                                                         // tapping any member opens that member's profile.
                                                         if (model.canRemove && !TextUtils.equals(model.member.role, "admin")) {
                                                             PointPopup pointPopup = new PointPopup(view.getActivity());
                                                             pointPopup.setTexts("确定要将" + model.member.name + "移除吗？", "确认", "取消");
                                                             pointPopup.setOnPointPopWindowListener(new PointPopup.PointPopupListener() {
                                                                 @Override
                                                                 public void onRightClick() {
                                                                     // The grid is not edited here; it rebuilds when the
                                                                     // view model publishes the new member list.
                                                                     removeMember(model, cementModel);
                                                                 }

                                                                 @Override
                                                                 public void onLeftClick() {

                                                                 }
                                                             });
                                                             pointPopup.show();
                                                         } else {
                                                             // Reached both for taps outside removal mode and for
                                                             // taps on the admin during removal mode.
                                                             MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(model.member.uid);
                                                         }
                                                     }
                                                 }
                                             }
        );

        // Tied to the activity's lifecycle, so updates arrive only while it is active. Every
        // published list hides the overlay and rebuilds the grid.
        viewModel.members.observe((LifecycleOwner) view.getActivity(), new Observer<List<GroupMemberApi.MemberData.Member>>() {
            @Override
            public void onChanged(@Nullable List<GroupMemberApi.MemberData.Member> members) {
                view.hideLoadingOverlay();
                showMembers(members);
            }
        });
    }

    /**
     * Only the uid is used; the grid updates through the members observer.
     */
    private void removeMember(GroupMemberModel model, @NonNull CementModel<?> cementModel) {
        view.showLoadingOverlay();
        viewModel.removeMember(model.member.uid, groupId);
    }

    @Override
    public void onFirstLoad() {
        // Results arrive asynchronously through the members data, not as a return value.
        viewModel.loadMembers(groupId);
    }

    public void showMembers(@Nullable List<GroupMemberApi.MemberData.Member> members) {
        // Rebuilding the models clears any removal mode, since new cells start with canRemove
        // unset by this code.
        memberItems = buildMemberItems(members);
        // Shows the full member count even when the grid is trimmed. With 30 members the count
        // reads 30 while a non-admin's grid holds 14 members plus add.
        view.showCount(members.size());
        memberAdapter.setModels(memberItems);
        // The add list is rebuilt just before this check, so its state is the one from the current
        // members value.
        if (addItems != null && addItems.size() > 0) {
            view.setLoading(true);
            addAdapter.setModels(addItems);
        } else {
            view.setLoading(false);
        }
    }

    private ArrayList<CementModel<?>> buildMemberItems(List<GroupMemberApi.MemberData.Member> members) {
        ArrayList<CementModel<?>> result = new ArrayList<>();
        ArrayList<CementModel<?>> result2 = new ArrayList<>();
        for (GroupMemberApi.MemberData.Member member : members) {
            if (TextUtils.equals(member.role, "admin")) {
                // adminUid is only overwritten when an admin is present, so a list without one
                // keeps the earlier value.
                adminUid = member.uid;
            }
            result.add(new GroupMemberModel(member));
        }
        // The admin also gets a delete entry, which takes one more display slot
        if (TextUtils.equals(PreferenceHelper.getInstance().getString("USER_ID", "0"), adminUid)) {
            // The comparison uses the stored user id, defaulting to "0", against the admin found
            // in this list or an earlier one.
            GroupMemberModel deleteItem = createDeleteItem();
            if (maxDisplayCount > 0) {
                // The sublist is copied into a new ArrayList so that later adds do not write
                // through a view of the old list.
                result = new ArrayList<>(result.subList(0, Math.min(result.size(), maxDisplayCount - 2)));
            }
            result.add(deleteItem);
        } else {
            if (maxDisplayCount > 0) {
                result = new ArrayList<>(result.subList(0, Math.min(result.size(), maxDisplayCount - 1)));
            }
        }
        GroupMemberModel addItem = createAddItem();
        // The add cell is always last, after any delete cell.
        result.add(addItem);
        addItems = result2;
        return result;
    }

    private GroupMemberModel createDeleteItem() {
        GroupMemberApi.MemberData.Member member = new GroupMemberApi.MemberData.Member();
        // Type 2 is what the click handler treats as the removal toggle.
        member.type = 2;
        member.drawable = R.drawable.ic_group_profile_delete;
        return new GroupMemberModel(member);
    }

    private GroupMemberModel createAddItem() {
        GroupMemberApi.MemberData.Member member = new GroupMemberApi.MemberData.Member();
        // Type 1 is what the click handler treats as the add-member entry.
        member.type = 1;
        member.drawable = R.drawable.ic_group_profile_add;
        return new GroupMemberModel(member);
    }

    @Override
    public SimpleCementAdapter getPrimaryAdapter() {
        return memberAdapter;
    }

    @Override
    public SimpleCementAdapter getSecondaryAdapter() {
        return addAdapter;
    }

    /**
     * Nothing is needed when both adapters are ready; data loading starts in onFirstLoad.
     */
    @Override
    public void onDualReady() {

    }

    @Override
    public void setHint(final String name) {
        if (hintObserver != null) {
            // Removes the observer from the previous call, so earlier names are no longer pushed
            // to the view.
            viewModel.groupName.removeObserver(hintObserver);
        }
        hintObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The emitted value is ignored and the name given to setHint is shown, so any
                // change to groupName displays that name.
                view.showName(name);
            }
        };
        viewModel.groupName.observe((LifecycleOwner) view.getActivity(), hintObserver);
        // The update is sent after the observer is attached, so the change it triggers reaches the
        // new observer.
        viewModel.updateGroupName(name, groupId);
    }
}
