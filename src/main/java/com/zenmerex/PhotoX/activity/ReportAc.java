/*
 * Lets the user pick one or more report reasons about a person, group or photo and sends them to
 * the server. The static factories build the launching intent with the target id and a report type
 * string, and initData fills the list with one ReportItem per entry of the reasons array. Tapping
 * a row flips that reason's checked flag and tells the activity, which adds or removes the item in
 * selectedItems and enables the submit button only while that list is non-empty. Submitting joins
 * the selected reason texts with commas, posts them with ClientReportApi, then shows the server's
 * message and closes.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.util.ToastUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.api.ClientReportApi;
import com.zenmerex.PhotoX.databinding.ReportBinding;

import java.util.ArrayList;
import java.util.List;

public class ReportAc extends BaseBindActivity<ReportBinding> {
    /**
     * Extra keys shared by the factories and submitReport, which reads both values back from the
     * launching intent.
     */
    private static String KEY_FR_ID = "key_report_fr_id";
    private static String KEY_REPORT_TYPE = "key_report_type";

    private SimpleCementAdapter adapter;

    /**
     * The five fixed reasons shown as rows in this order; the texts of the checked ones are what
     * gets sent.
     */
    private String[] reasons = {"不受欢迎的商业内容或垃圾内容", "色情或露骨内容", "仇恨言论或暴力图片", "骚扰或欺凌内容", "宣扬恐怖主义"};
    private List<CementModel<?>> items = new ArrayList<>();
    /**
     * Items currently checked, in the order they were checked; this order sets the order of
     * reasons in the submitted message.
     */
    private List<ReportItem> selectedItems = new ArrayList<>();

    /**
     * Builds the base intent with the context from UiUtils.getContext(); callers go through one of
     * the three public factories, which add the report type.
     */
    private static Intent createIntent(String frUserId) {
        final Intent intent = new Intent(UiUtils.getContext(), ReportAc.class);
        intent.putExtra(KEY_FR_ID, frUserId);
        return intent;
    }

    /**
     * Reports a person; the type string is sent as is to ClientReportApi.
     */
    public static Intent createPersonIntent(String frUserId) {
        final Intent intent = createIntent(frUserId);
        intent.putExtra(KEY_REPORT_TYPE, "person");
        return intent;
    }

    /**
     * Reports a group with the type string group.
     */
    public static Intent createGroupIntent(String frUserId) {
        final Intent intent = createIntent(frUserId);
        intent.putExtra(KEY_REPORT_TYPE, "group");
        return intent;
    }

    /**
     * Reports a photo with the type string photo.
     */
    public static Intent createPhotoIntent(String frUserId) {
        final Intent intent = createIntent(frUserId);
        intent.putExtra(KEY_REPORT_TYPE, "photo");
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_report_user;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        binding.baseBar.tvTitle.setText("举报");
        binding.baseBar.ivBack.setImageResource(R.drawable.ic_toolbar_back);
        // initRecyclerView must run before the private initData, because that overload calls
        // setModels on the adapter created there.
        initListeners();
        initRecyclerView();
        initData();
    }

    private void initListeners() {
        binding.tvDoReport.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Guards submission even though updateSubmitButton already disables the button
                // when nothing is selected.
                if (selectedItems.size() > 0) {
                    submitReport(joinSelectedReasons());
                }
            }
        });
        binding.baseBar.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Joins the selected texts in selection order and drops the trailing comma, e.g. checking
     * reason B and then A gives "B,A"; with no selection the result is an empty string.
     */
    private String joinSelectedReasons() {
        StringBuffer sb = new StringBuffer();
        for (ReportItem i : selectedItems) {
            sb.append(i.reason.text).append(",");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    private void submitReport(String message) {
        // Posts the report type, the joined reasons and the target id from the launching intent;
        // the callback shows the server's message text and closes the screen whatever the result
        // code.
        ClientReportApi.post(getIntent().getStringExtra(KEY_REPORT_TYPE), message, getIntent().getStringExtra(KEY_FR_ID), new ResultCallback<Integer, ClientReportApi>() {
            @Override
            public void result(Integer code, ClientReportApi api) {
                ToastUtils.show(api.getEm());
                finish();
            }
        }, null);
    }

    private void initData() {
        buildItems(reasons);
        adapter.setModels(items);
        // Runs once after the models are set so the button starts disabled, since nothing is
        // checked yet.
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Disabled state is not clickable, not enabled and drawn at 30% opacity; any selection
        // restores full opacity.
        if (selectedItems.size() == 0) {
            binding.tvDoReport.setClickable(false);
            binding.tvDoReport.setEnabled(false);
            binding.tvDoReport.setAlpha(0.3f);
        } else {
            binding.tvDoReport.setClickable(true);
            binding.tvDoReport.setEnabled(true);
            binding.tvDoReport.setAlpha(1);
        }
    }

    /**
     * Creates one unchecked, unhighlighted row per string, each wired to a listener that keeps
     * selectedItems in step with that row's checked flag.
     */
    private void buildItems(String[] blockedWords) {
        for (int i = 0; i < blockedWords.length; i++) {
            ReportReason reason = new ReportReason(blockedWords[i], false);
            ReportItem item = new ReportItem(reason);
            item.setListener(new ReportItem.ReportItemListener() {
                @Override
                public void onReasonChecked(ReportItem reportItem, boolean checked) {
                    // Each tap flips the flag, so adds and removes alternate for an item and it is
                    // never listed twice.
                    if (checked) {
                        selectedItems.add(reportItem);
                    } else {
                        selectedItems.remove(reportItem);
                    }
                    updateSubmitButton();
                }
            });
            items.add(item);
        }
    }

    private void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(ReportAc.this, LinearLayoutManager.VERTICAL, false));
        adapter = new SimpleCementAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Per-row state kept in the model rather than in the view, so a recycled row is rebound with
     * the right checkbox state.
     */
    public static class ReportReason {
        public String text;
        public boolean checked;
        public boolean highlighted;

        public ReportReason(String text, boolean highlighted) {
            this.text = text;
            this.highlighted = highlighted;
        }
    }

    /**
     * Looks up the row container, text and checkbox once per holder.
     */
    public static class ReportViewHolder extends CementViewHolder {
        public final View container;
        public final TextView contentText;
        public final CheckBox checkBox;

        public ReportViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rv_container);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

    public static class ReportItem extends CementModel<ReportViewHolder> {
        public ReportReason reason;
        private ReportItemListener listener;

        public interface ReportItemListener {
            void onReasonChecked(ReportItem reportItem, boolean checked);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_report_comment;
        }

        @NonNull
        @Override
        public CementAdapter.ViewHolderCreator<ReportViewHolder> getViewHolderCreator() {
            return new CementAdapter.ViewHolderCreator<ReportViewHolder>() {
                @NonNull
                @Override
                public ReportViewHolder create(@NonNull View itemView) {
                    return new ReportViewHolder(itemView);
                }
            };
        }

        public ReportItem(ReportReason reason) {
            this.reason = reason;
        }

        @Override
        public void bindData(@NonNull ReportViewHolder holder) {
            super.bindData(holder);
            // A row with no reason keeps whatever the holder showed before and gets no click
            // listener.
            if (this.reason == null) {
                return;
            }
            holder.checkBox.setChecked(reason.checked);
            holder.contentText.setText(reason.text);
            // buildItems creates every reason with highlighted false, so the rows it builds use
            // the grey color; true draws the text in red.
            if (reason.highlighted) {
                holder.contentText.setTextColor(Color.parseColor("#ff0000"));
            } else {
                holder.contentText.setTextColor(Color.parseColor("#515151"));
            }
            // The whole row is the tap target; it updates the model first, then the checkbox, then
            // notifies the listener with the new state.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    reason.checked = !reason.checked;
                    holder.checkBox.setChecked(reason.checked);
                    if (listener != null)
                        listener.onReasonChecked(ReportItem.this, reason.checked);
                }
            });
        }

        public void setListener(ReportItemListener listener) {
            this.listener = listener;
        }
    }
}
