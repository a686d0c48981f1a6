/*
 * Shows a slide-up panel listing three fixed energy entries in a RecyclerView, plus a label for
 * today's weight. The constructor binds the layout inflated in initView, fills energyItems, wraps
 * each entry as an EnergyDesModel and hands the list to the adapter. show() opens the popup window
 * first and posts the slide-in, so it runs after showPopup has returned. Closing goes through
 * rootView.hide(), whose hidden callback calls dismiss(). onPopDismiss then snaps the view hidden,
 * so the next show starts from a hidden state.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.popup.BasePopup;
import com.component.ui.weights.UpDownBaseView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.EnergyDesModel;
import com.zenmerex.PhotoX.databinding.RankDialogBinding;

import java.util.ArrayList;
import java.util.List;

public class EnergyDesPopup extends BasePopup implements View.OnClickListener {

    private RankDialogBinding binding;
    private EnergyPopListener listener;
    private List<EnergyItem> energyItems = new ArrayList<>();
    private SimpleCementAdapter adapter = new SimpleCementAdapter();

    public EnergyDesPopup(Activity activity) {
        super(activity);

        // contentView must already hold the layout inflated in initView when this runs; the
        // binding gives typed access to the sliding root, the close button, the list and the
        // weight text.
        binding = DataBindingUtil.bind(contentView);
        // The panel closes by animating out, and the popup window is dismissed only once the
        // animation reports that it has hidden.
        binding.rootView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        binding.closeButton.setOnClickListener(this);

        // The list content is fixed here: each entry has an id, a title, the gain as display text
        // and a unit.
        energyItems.add(new EnergyItem(1, "相册整理", "+10g", "张"));
        energyItems.add(new EnergyItem(2, "照片传输", "+5g", "张"));
        energyItems.add(new EnergyItem(3, "亲密度测试", "+100g", "星"));

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        binding.recyclerView.setAdapter(adapter);
        // The adapter gets a snapshot built at this point, so entries added to energyItems later
        // are not shown unless updateDataList is called again.
        adapter.updateDataList(buildItems());
    }

    /**
     * Wraps each EnergyItem in an EnergyDesModel, keeping list order, for the cement adapter.
     */
    private ArrayList<CementModel<?>> buildItems() {
        ArrayList<CementModel<?>> result = new ArrayList<>();
        for (EnergyItem item : energyItems) {
            result.add(new EnergyDesModel(item));
        }
        return result;
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_energydes, null);
    }

    @Override
    public void onPopDismiss() {
        // Resets the sliding view without animation because the window is already closing, so a
        // later show() starts from hidden.
        binding.rootView.hideImmediately();
    }

    public void setWeight(int weight) {
        // Appends the unit to the number, e.g. 25 becomes "25g".
        binding.todayEnergyText.setText(weight + "g");
    }

    public void setOnPopListener(EnergyPopListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopup();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                binding.rootView.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the view with id iv_close reacts: it starts the slide-out, and the hidden listener
        // set in the constructor then dismisses the window.
        if (view.getId() == R.id.iv_close) {
            binding.rootView.hide();
        }
    }

    public interface EnergyPopListener {
    }

    /**
     * Plain holder for one row; as a non-static inner class, each instance keeps a reference to
     * its popup.
     */
    public class EnergyItem {
        public int id;
        public String title;
        public String value;
        public String unit;

        public EnergyItem(int id, String title, String value, String unit) {
            this.id = id;
            this.title = title;
            this.value = value;
            this.unit = unit;
        }
    }
}
