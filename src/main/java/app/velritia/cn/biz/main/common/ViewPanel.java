package app.velritia.cn.biz.main.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.PanelVisibilityRunnable;
import unnamed.SavedStateCreator;

/**
 * A block of the home page inside a PanelScrollView. The scroll view tells it when it comes into
 * view or leaves it and drives its data load state: 0 not started, 1 loading, 2 reloading,
 * 3 released, 4 to reload, 5 nothing to show (the panel is then hidden). Subclasses load their
 * data in loadData/reloadData and free it in releaseData.
 */
public class ViewPanel extends FrameLayout {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        int dataLoadState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            dataLoadState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(dataLoadState);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> visibleAdvers = new HashSet<String>();
    private volatile int dataLoadState;
    private volatile boolean panelVisible;
    private OnDataChangedListener onDataChangedListener;

    public ViewPanel(Context context) {
        super(context);
    }

    public ViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDataLoadState() {
        return dataLoadState;
    }

    /** Sets the state; with applyVisibility the panel is hidden for state 5 and shown otherwise. */
    public void setDataLoadState(int state, boolean applyVisibility) {
        dataLoadState = state;
        if (applyVisibility) {
            handler.post(new PanelVisibilityRunnable(this, true, state));
            if (onDataChangedListener != null) {
                onDataChangedListener.onDataChanged();
            }
        }
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }

    public void setPanelVisibility(boolean visible) {
        panelVisible = visible;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    /** Ad areas as {top, bottom} relative to the panel's top, or null when it has none. */
    public ArrayList<Integer[]> getAdverPositions() {
        return null;
    }

    public boolean hasAdverPositions() {
        ArrayList<Integer[]> positions = getAdverPositions();
        return positions != null && !positions.isEmpty();
    }

    public synchronized boolean isAdverVisible(int top, int bottom) {
        return visibleAdvers.contains(top + ":" + bottom);
    }

    public synchronized void setAdverVisible(int top, int bottom, boolean visible) {
        if (visible) {
            visibleAdvers.add(top + ":" + bottom);
        } else {
            visibleAdvers.remove(top + ":" + bottom);
        }
    }

    public void onAdverShown(int top, int bottom, int offset) {
    }

    public void onAdverHidden(int top, int bottom, int offset) {
    }

    /** Called once the panel is on the page and nothing is loaded yet. */
    public void init() {
    }

    public void loadData(int offset) {
    }

    public void reloadData() {
    }

    public void releaseData(int offset) {
    }

    public void onPanelShown(int offset) {
    }

    public void onPanelHidden(int offset) {
    }

    public void destroy() {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.dataLoadState = dataLoadState;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            super.onRestoreInstanceState(((SavedState) state).getSuperState());
            dataLoadState = ((SavedState) state).dataLoadState;
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
