/*
 * Reports whether comments are empty, gives the head model for a position and the adapter, and
 * handles added comments, refreshes and removal by position.
 */
package com.zenmerex.PhotoX.callbacks;

import com.component.ui.cement.SimpleCementAdapter;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;

public interface CommentHeadView {
    boolean isCommentsEmpty();
    CommentPhotoHeadModel getHeadModel(int position);
    SimpleCementAdapter getCommentAdapter();
    void onCommentAdded();
    void refreshComments();


    void removeAt(int pos);


}
