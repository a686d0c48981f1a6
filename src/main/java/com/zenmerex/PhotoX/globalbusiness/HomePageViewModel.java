/*
 * Holds each list item's selection state in LiveData and keeps ImageView icons in step with it.
 * observeSelectState applies the current state to a view at once, then applies it again on each
 * change the activity's lifecycle lets through. updateIcon stores the observer in the view's tag,
 * so repeated calls leave at most one observer per view.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.component.ui.cement.CementModel;

import java.util.HashMap;

public class HomePageViewModel extends ViewModel {

    public interface SelectListener {
        void onStateChanged(SelectState state);
    }

    /**
     * Must hold a non-null map before any view is observed, because observeSelectState reads it
     * straight away.
     */
    public MutableLiveData<HashMap<CementModel, SelectState>> stateLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> checkedLiveData = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void updateIcon(FragmentActivity activity, CementModel model, final ImageView view, final int drawableNormal, final int drawableSelected) {
        Object previous = view.getTag();
        // Removing the observer kept in the tag stops a reused view from following the model it
        // showed before.
        if (previous instanceof Observer) removeStateObserver((Observer) previous);
        view.setTag(observeSelectState(activity, model, view, drawableNormal, drawableSelected, null));
    }

    public Observer observeSelectState(FragmentActivity activity, final CementModel model, final ImageView view, final int drawableNormal, final int drawableSelected, final SelectListener listener) {
        applyState(stateLiveData.getValue().get(model), view, drawableNormal, drawableSelected, listener);
        Observer<HashMap<CementModel, SelectState>> observer = new Observer<HashMap<CementModel, SelectState>>() {
            @Override
            public void onChanged(@Nullable HashMap<CementModel, SelectState> map) {
                // Reads the LiveData's current value, not the dispatched map; a model missing from
                // the map leaves the view as it is.
                applyState(stateLiveData.getValue().get(model), view, drawableNormal, drawableSelected, listener);
            }
        };
        // Bound to the activity's lifecycle, so it stops when the activity is destroyed even if it
        // is never removed.
        stateLiveData.observe(activity, observer);
        return observer;
    }

    public void removeStateObserver(Observer observer) {
        stateLiveData.removeObserver(observer);
    }

    public void applyState(SelectState state, ImageView view, int drawableNormal, int drawableSelected, SelectListener listener) {
        // A null state changes nothing and does not call the listener.
        if(state == null) return;
        switch (state) {
            case NORMAL:
                view.setVisibility(View.GONE);
                break;
            case SELECTABLE:
                view.setVisibility(View.VISIBLE);
                view.setImageResource(drawableNormal);
                break;
            case SELECTED:
                view.setVisibility(View.VISIBLE);
                view.setImageResource(drawableSelected);
                break;
        }

        // Called after the view is updated, with the state that was just applied.
        if (listener != null) listener.onStateChanged(state);
    }

    public enum SelectState {
        NORMAL, SELECTABLE, SELECTED
    }
}
