package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide view shown over the whole activity; a tap on it closes it.
 */
public class PopupShower implements View.OnClickListener {
    private static final List<PopupShower> SHOWING = new ArrayList<PopupShower>();

    private final Activity activity;
    private final PopupWindow window;

    private PopupShower(Activity activity, View content) {
        this.activity = activity;
        this.window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setOnClickListener(this);
    }

    public static PopupShower create(Activity activity, View content) {
        return new PopupShower(activity, content);
    }

    public void show() {
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        SHOWING.add(this);
    }

    public void dismiss() {
        window.dismiss();
        SHOWING.remove(this);
    }

    public static void dismissAll() {
        for (PopupShower shower : new ArrayList<PopupShower>(SHOWING)) {
            shower.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
