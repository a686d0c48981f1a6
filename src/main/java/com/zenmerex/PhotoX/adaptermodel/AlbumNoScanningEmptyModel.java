/*
 * Shows an empty-state row that invites the user to start a scan, with tip text and icon chosen by
 * EmptyType. Tapping the start button runs UserFeatureChecker. Only when it reports success does
 * the row start the quick scan controller, record a preference flag and notify the optional
 * ScanCallback. A failure result does nothing.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.protocol.Result;
import com.business.user.globalbusiness.UserFeatureChecker;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.zenmerex.PhotoX.R;

public class AlbumNoScanningEmptyModel extends CementModel<AlbumNoScanningEmptyModel.ViewHolder> {

    private ScanCallback callback;
    /**
     * Defaults to album, which the switch handles in its default branch.
     */
    private EmptyType type = EmptyType.album;

    public enum EmptyType {
        album,
        friend,
        txt
    }

    /**
     * Notified after the check succeeds and the scan has been started; the callback may be null.
     */
    public interface ScanCallback {
        void onScanRequested();
    }

    public AlbumNoScanningEmptyModel(ScanCallback callback) {
        this.callback = callback;
    }

    public AlbumNoScanningEmptyModel(ScanCallback callback, EmptyType type) {
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // friend and txt have their own text and icon; album and any other value take the default
        // branch.
        switch (type) {
            case friend:
                holder.tipsText.setText("自动整理照片,找出你相册中的好友");
                holder.tipsIcon.setImageResource(R.drawable.ic_empty_friend_no_scanning);
                break;
            case txt:
                holder.tipsText.setText("自动整理相册,找出所有的文本照片");
                holder.tipsIcon.setImageResource(R.drawable.ic_empty_txt_no_scanning);
                break;
            default:
                holder.tipsText.setText("自动整理照片,找出你与所有好友的回忆");
                holder.tipsIcon.setImageResource(R.drawable.ic_empty_album_no_scanning);
                break;
        }
        holder.startScanText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The item view's context must be a FragmentActivity, since it is cast to one for
                // the checker.
                UserFeatureChecker.obtain((FragmentActivity) holder.itemView.getContext()).startCheck(new Result<Void>() {
                    @Override
                    public void result(Void voids) {
                        // Starts the scan, stores the key_click_start_scan flag, then calls back,
                        // so the callback runs with the scan already started.
                        HandlerFactory.fetchQuickSacnHandler().fetchController().start();
                        PreferenceHelper.getInstance().putBoolean("key_click_start_scan", true);
                        if (callback != null) {
                            callback.onScanRequested();
                        }
                    }
                }, new Result<Integer>() {
                    // The failure code is ignored, so the row stays as it is and can be tapped
                    // again.
                    @Override
                    public void result(Integer code) {
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_album_no_scanning_empty;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public static class ViewHolder extends CementViewHolder {
        TextView startScanText;
        TextView tipsText;
        ImageView tipsIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            startScanText = (TextView) itemView.findViewById(R.id.tv_start_scan);
            tipsText = (TextView) itemView.findViewById(R.id.tv_scan_tips);
            tipsIcon = (ImageView) itemView.findViewById(R.id.iv_scan_tips);
        }
    }
}
