package com.component.ui.cement;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.emptymodel.EmptyViewItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SimpleCementAdapterTest {

    public static class TextModel extends CementModel<CementViewHolder> {
        final String text;

        public TextModel(String text) {
            this.text = text;
        }

        @Override
        public int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @NonNull
        @Override
        public CementAdapter.IViewHolderCreator<CementViewHolder> getViewHolderCreator() {
            return new CementAdapter.ViewHolderCreator<CementViewHolder>() {
                @NonNull
                @Override
                public CementViewHolder create(@NonNull View view) {
                    return new CementViewHolder(view);
                }
            };
        }

        @Override
        public void bindData(@NonNull CementViewHolder holder) {
            ((TextView) holder.itemView).setText(text);
        }
    }

    // The order rule the screens rest on: headers, data, the empty view only without data,
    // footers, and load more only while there is more.
    @Test
    public void modelsStandAsHeadersDataEmptyFootersLoadMore() {
        SimpleCementAdapter adapter = new SimpleCementAdapter();
        TextModel header = new TextModel("h");
        TextModel empty = new TextModel("empty");
        TextModel footer = new TextModel("f");
        TextModel more = new TextModel("more");
        adapter.addHeader(header);
        adapter.setEmptyViewModel(empty);
        adapter.addFooter(footer);
        adapter.setLoadMoreModel(more);
        assertEquals(Arrays.asList(header, empty, footer), adapter.getItems());

        TextModel a = new TextModel("a");
        TextModel b = new TextModel("b");
        adapter.updateDataList(Arrays.asList(a, b));
        adapter.setHasMore(true);
        assertEquals(Arrays.asList(header, a, b, footer, more), adapter.getItems());
        assertEquals(Arrays.asList(a, b), adapter.getDataList());

        adapter.removeModel(a);
        adapter.removeModel(b);
        adapter.setHasMore(false);
        assertEquals(Arrays.asList(header, empty, footer), adapter.getItems());
        assertEquals(0, adapter.getDataList().size());
    }

    // Through a RecyclerView with the app's empty model: without data the row shows the empty
    // text, then each row shows its model, a click reaches the listener written with
    // onItemClick, and an update rebinds the rows.
    @Test
    public void rowsBindTheirModelsAndClicksReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);

        SimpleCementAdapter adapter = new SimpleCementAdapter();
        final List<CementModel<?>> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View itemView, @NonNull CementViewHolder viewHolder, int position,
                                    @NonNull CementModel<?> model) {
                clicked.add(model);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setEmptyViewModel(new EmptyViewItemModel("no content"));
        layout(recyclerView);
        assertEquals(1, recyclerView.getChildCount());
        assertEquals("no content", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.section_title)).getText().toString());

        TextModel a = new TextModel("a");
        TextModel b = new TextModel("b");
        adapter.updateDataList(Arrays.asList(a, b));
        layout(recyclerView);

        assertEquals(2, recyclerView.getChildCount());
        assertEquals("b", ((TextView) recyclerView.getChildAt(1)).getText().toString());
        recyclerView.getChildAt(1).performClick();
        assertEquals(1, clicked.size());
        assertSame(b, clicked.get(0));

        adapter.updateDataList(Arrays.asList(new TextModel("c")));
        layout(recyclerView);
        assertEquals(1, recyclerView.getChildCount());
        assertEquals("c", ((TextView) recyclerView.getChildAt(0)).getText().toString());
    }

    private static void layout(RecyclerView recyclerView) {
        ShadowLooper.idleMainLooper();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }
}
