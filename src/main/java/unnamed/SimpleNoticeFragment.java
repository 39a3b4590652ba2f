/*
 * A static notice page whose title bar shows a title and a finish button. The back button and the
 * finish button both leave the page through goBack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class SimpleNoticeFragment extends BaseGroupFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and kept in rootView, so the finish button is shown and wired only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_group1_simple_notice, container, false);

            findView(R.id.back_button).setOnClickListener(this);

            TextView titleBar = (TextView) findView(R.id.title_bar_center_text);
            titleBar.setText(getResources().getString(R.string.title_notice));

            Button finish = (Button) findView(R.id.title_right_text);
            finish.setVisibility(View.VISIBLE);
            finish.setOnClickListener(this);
            finish.setText(getResources().getString(R.string.finish));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
            // Falls through to the back case, so finishing does exactly what going back does.
            case R.id.title_right_text:
                goBack();
                break;
        }
    }

}
