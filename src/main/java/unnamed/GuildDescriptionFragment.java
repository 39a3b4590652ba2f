/*
 * Shows a guild description page with a title bar, one input with hint text and a hint label. The
 * views are bound only the first time, because rootView is kept afterwards. The back button leaves
 * the page, and clicking the title re-initialises it and scrolls to the top. Finished requests and
 * bus messages cause no action. The one error that does anything is request type 50042, which
 * makes the hint label visible.
 */
package unnamed;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.common.widget.ClearEditText;

public class GuildDescriptionFragment extends LoadTimeFragment implements View.OnClickListener, RequestManager.RequestListener, MessageListener {

    private ScrollView scrollView;
    private ClearEditText inputField;
    private TextView hintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_description, null);

            findView(R.id.titlebar_back_btn).setOnClickListener(this);

            TextView titleView = (TextView) findView(R.id.titlebar_title);
            titleView.setText(getResources().getString(R.string.guild_description_title_view));
            titleView.setOnClickListener(this);

            scrollView = (ScrollView) findView(R.id.scroll_view);

            inputField = (ClearEditText) findView(R.id.input);
            inputField.setHint(R.string.guild_description_input_field);
            // The input uses the phone input type, so the soft keyboard shows a phone-style
            // layout.
            inputField.setInputType(InputType.TYPE_CLASS_PHONE);

            hintView = (TextView) findView(R.id.hint_view);
            hintView.setText(R.string.guild_description_hint_view);

        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void showHint(){
        // Does nothing if the view was never built.
        if(hintView!=null){
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back_btn:
                goBack();
                break;
            case R.id.titlebar_title:
                onInit();
                break;
        }
    }
    
    @Override
    public void onReceiveMessage(final Message3 message) {
    }

    @Override
    public void onInit() {
        super.onInit();
        // Re-initialising also returns the scroll position to the top.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundleData) {
        // Results that arrive after detaching are dropped before any view is touched.
        if (rootView == null || !isAdded()) {
            return;
        }

        switch (request.getRequestType()) {
            default:
                break;
        }

    }

    @Override
    public void onRequestError(Request request, Bundle bundleData, int errorCode, int errorSubCode, String errorMessage) {
        switch (request.getRequestType()){
            // Only this request type reacts to an error. All other errors are ignored and show no
            // toast.
            case 50042: {
                showHint();
                break;
            }
        }
    }
}
