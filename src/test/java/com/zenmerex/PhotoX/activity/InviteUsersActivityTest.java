package com.zenmerex.PhotoX.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.talvetra.www.cluster.bean.RelationNode;
import com.talvetra.www.cluster.table.RelationDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.GroupProfileViewModel;
import com.zenmerex.PhotoX.bean.CreatGroupBean;
import com.zenmerex.PhotoX.bean.api.GroupMemberApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: a friend invited into a group from the invite screen joins it on the server and is
 * then listed among the group's members.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteUsersActivityTest {

    private ApiServer server;
    private Store.User alice;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        server = ApiServer.startHere(0);
        alice = server.store.newUser();
        alice.profile.put("name", "alice");
        bob = server.store.newUser();
        bob.profile.put("name", "bob");
        server.store.login(alice);
        PreferenceHelper.getInstance().put("SESSION_ID", alice.session);
        PreferenceHelper.getInstance().put("USER_ID", alice.id);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void invitedFriendJoinsTheGroupAndIsListed() throws Exception {
        // The group as the group list creates it.
        Map<String, String> params = new HashMap<>();
        params.put("name", "trip");
        final AtomicReference<CreatGroupBean> created = new AtomicReference<>();
        NetworkHelper.postSimple(APIConfigForMeet.getUrl("/group/edit/create"), params, new ResultCallback<Integer, CreatGroupBean>() {
            @Override
            public void result(Integer code, CreatGroupBean bean) {
                created.set(bean);
            }
        });
        String groupId = wait(created).getData().getGroup().getGroupid();

        // Bob is a friend: his relation row, as the relation sync stores it.
        RelationNode relation = new RelationNode();
        relation.relationid = "r1";
        relation.user = new RelationNode.User();
        relation.user.uid = bob.id;
        relation.user.nickname = "bob";
        RelationNode.Node self = new RelationNode.Node();
        self.uid = alice.id;
        RelationNode.Node friend = new RelationNode.Node();
        friend.uid = bob.id;
        relation.node = new RelationNode.Node[]{self, friend};
        new RelationDB(relation).save();

        GroupMemberApi.MemberData.Member owner = new GroupMemberApi.MemberData.Member();
        owner.uid = alice.id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteUsersActivity.class)
                .putExtra("key_groupid", groupId)
                .putExtra("key_members", new GroupMemberApi.MemberData.Member[]{owner});
        InviteUsersActivity activity = Robolectric.buildActivity(InviteUsersActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.bar_flayout_right_click).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        GroupProfileViewModel model = new GroupProfileViewModel();
        model.loadMembers(groupId);
        end = System.currentTimeMillis() + 10000;
        while (model.members.getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> uids = new ArrayList<>();
        for (GroupMemberApi.MemberData.Member member : model.members.getValue()) {
            uids.add(member.uid);
        }
        assertEquals(2, uids.size());
        assertTrue(uids.contains(alice.id) && uids.contains(bob.id));

        // Alice made the group: her group page has the delete cell after the members and before the add cell.
        GroupProfileActivity page = Robolectric.buildActivity(GroupProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class).putExtra("key_group_id", groupId)).setup().get();
        RecyclerView cells = page.findViewById(R.id.recycler_view);
        end = System.currentTimeMillis() + 10000;
        while (cells.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, cells.getAdapter().getItemCount());
    }

    private static <T> T wait(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", ref.get() != null);
        return ref.get();
    }
}
