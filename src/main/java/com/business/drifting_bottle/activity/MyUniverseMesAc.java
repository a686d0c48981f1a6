/*
 * Lists the comments left on one of the user's own signals, picked by the "guid" extra, inside the
 * message-group screen inherited from UniverseMesGroupAc. The parent's paging calls loadPage,
 * which fetches a page of SignalCommentListApi data and copies each item into the
 * UniverseGroupApi.Comment shape the panel uses. It may also add a single header row for the
 * signal itself before passing the converted page back. createItem then turns each comment into a
 * MyUniverseMesModel row.
 */
package com.business.drifting_bottle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalCommentListApi;
import com.business.drifting_bottle.api.UniverseGroupApi;
import com.business.drifting_bottle.helper.UniverseGroupPresenter;
import com.business.drifting_bottle.model.MyUniverseMesModel;
import com.business.drifting_bottle.model.UniverseMesHeadModel;
import com.business.drifting_bottle.model.UniverseMyMesEmptyModel;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementModel;
import com.component.util.TimestampUtils;

import java.util.ArrayList;

/**
 * app从服务器端获取自己的消息列表
 */

public class MyUniverseMesAc extends UniverseMesGroupAc implements UniverseGroupPresenter.ItemFactory {
    String  guid;
    boolean displayHead = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras are read before super.initData runs; a missing display_head extra means no
        // header row is ever added.
        guid = getIntent().getStringExtra("guid");
        displayHead = getIntent().getBooleanExtra("display_head", false);
        super.initData(savedInstanceState);

        keyboardPanel.setFooterModel(new UniverseMyMesEmptyModel());
        // Registering this activity as the item factory sends every comment row through createItem
        // below.
        keyboardPanel.setItemFactory(this);
        findViewById(R.id.title_tv).setVisibility(View.GONE);
    }

    @Override
    public void loadPage(final int page, int size, final ResultCallback<Integer, UniverseGroupApi> pageHandler,
            ResultCallback<Integer, String> failFun) {
        SignalCommentListApi.fetchNetData(guid, page, size, new ResultCallback<Integer, SignalCommentListApi>() {
            @Override
            public void result(Integer integer, SignalCommentListApi signalCommentListApi) {
                convertComments(integer, signalCommentListApi);
            }

            public void convertComments(Integer integer, SignalCommentListApi signalCommentListApi) {
                // The converted page always carries a non-null comments list, so pageHandler gets
                // a usable result even when the server returns zero items.
                UniverseGroupApi commentApi = new UniverseGroupApi();
                commentApi.data = new UniverseGroupApi.CommentList();
                commentApi.data.comments = new ArrayList<>();

                for (SignalCommentListApi.CommentItem item : signalCommentListApi.data.comments) {
                    UniverseGroupApi.Comment comment = new UniverseGroupApi.Comment();
                    comment.score = (float) item.score;
                    comment.time = item.time;
                    comment.content = item.content;
                    comment.remote_name = item.remote_name;
                    comment.remote = item.remote;
                    comment.guid_url = item.guid_url;
                    comment.guid = item.guid;
                    comment.my_img_url = item.my_img_url;
                    comment.my_img = item.my_img;
                    comment.img_url_s = item.img_url_s;
                    comment.uid = item.uid;
                    comment.remote_avatar = item.remote_avatar;
                    comment.commentid = item.commentid;
                    comment.like_back = item.like_back;
                    commentApi.data.comments.add(comment);
                }
                // The header is added at most once: singleComment stays non-null after the first
                // page that carries a single signal, so later pages skip this block. pub_time is
                // converted to milliseconds in place on the response object before the model is
                // built.
                if (singleComment == null && signalCommentListApi.data.single != null && displayHead) {
                    SignalCommentListApi.CommentDetail mySignal = signalCommentListApi.data.single;
                    mySignal.pub_time = TimestampUtils.toMillis(mySignal.pub_time);
                    singleComment = new UniverseMesHeadModel(mySignal.pub_time, mySignal.img_url, mySignal.content);
                    keyboardPanel.addItem(singleComment);
                }
                // The blurred background from the signal's image is loaded only when this page has
                // at least one comment.
                if (signalCommentListApi.data.single != null) {
                    if (commentApi.data.comments.size() > 0) {
                        keyboardPanel.loadBlurBackground(signalCommentListApi.data.single.img_url);
                    }
                }
                // pageHandler gets the page number that was requested, not the integer passed to
                // the network callback.
                pageHandler.result(page, commentApi);
            }
        }, failFun);
    }

    @Override
    public CementModel<?> createItem(UniverseGroupApi.Comment comment, Activity activity) {
        return new MyUniverseMesModel(comment, this);
    }

    /**
     * Set on the first page with header data and kept for the life of the activity so the header
     * is never added twice.
     */
    UniverseMesHeadModel singleComment;
}
