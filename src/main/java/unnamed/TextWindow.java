/*
 * Floating window that fills its container, shows a text message passed in the bundle under the
 * key "msg", and closes on back.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import standout.StandOutLayoutParams;

public class TextWindow extends FloatWindowBase {

    private TextView titleText;

    public TextWindow(WindowContext service, Integer id) {
        super(service, id);
    }

    @Override
    public int onRequestWindowFlags() {
        return WindowFlags.FLAG_STANDARD;
    }

    @Override
    public StandOutLayoutParams onRequestLayoutParams() {
        return new StandOutLayoutParams(holderService, onRequestWindowFlags(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                // 坐标
                0, 0);
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frame) {
        contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(
                R.layout.float_un_login_tip, frame, true);
        titleText = (TextView) contentView.findViewById(R.id.content_text);
    }

    @Override
    public boolean onShown(WindowEvent param, Bundle data) {
        if (data != null) {
            String textData = data.getString("msg");
            // A missing or empty message leaves the text from the layout or from an earlier
            // showing.
            if (!TextUtils.isEmpty(textData)) {
                titleText.setText(textData);
            }
        }
        return super.onShown(param, data);
    }

    @Override
    public void onBackKeyPressed() {
        getWindowManager().closeWindow(windowId);
    }

}
