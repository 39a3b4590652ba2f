/*
 * A report form with four reason toggles and a submit button, which is enabled only while at least
 * one toggle is checked. Submitting reads groupId and ucid from this page's extras, copies them
 * into a new Bundle, opens page 3075 through the hosting BaseSubActivity and then leaves this
 * page. The back button also just leaves.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.velritia.cn.activity.BaseSubActivity;

public class ReportFormFragment extends BaseGroupFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Button submitButton;

    private ToggleButton reasonOne;

    private ToggleButton reasonTwo;

    private ToggleButton reasonThree;

    private ToggleButton reasonFour;

    /**
     * Built once and kept in rootView, so each toggle gets this fragment as its listener only on
     * the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_material_group_form, container, false);

            reasonOne = (ToggleButton) findView(R.id.report_reason_1);
            reasonOne.setOnCheckedChangeListener(this);

            reasonTwo = (ToggleButton) findView(R.id.report_reason_2);
            reasonTwo.setOnCheckedChangeListener(this);

            reasonThree = (ToggleButton) findView(R.id.report_reason_3);
            reasonThree.setOnCheckedChangeListener(this);

            reasonFour = (ToggleButton) findView(R.id.report_reason_4);
            reasonFour.setOnCheckedChangeListener(this);

            submitButton = (Button) findView(R.id.report_reason_submit);
            submitButton.setOnClickListener(this);

            findView(R.id.back_button).setOnClickListener(this);

            TextView titleBar = (TextView) findView(R.id.title_bar_center_text);
            titleBar.setText(getResources().getString(R.string.title_group_report_group));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Ignores which toggle changed and checks all four again. Unchecking the last checked reason
     * disables submit; checking any reason enables it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (reasonOne.isChecked() || reasonTwo.isChecked() || reasonThree.isChecked() || reasonFour.isChecked()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                goBack();
                break;

            case R.id.report_reason_submit:
                Bundle data = getExtras();
                long groupId = data.getLong("groupId");
                long ucid = data.getLong("ucid");
                Bundle reportData = new Bundle();
                reportData.putLong("groupId", groupId);
                reportData.putLong("ucid", ucid);

                // The hosting activity must be a BaseSubActivity or this cast fails.
                BaseSubActivity activity = (BaseSubActivity) getBaseActivity();
                activity.startPage(activity, 3075, reportData, false);
                // The new page is started first, then this page is left.
                goBack();
                break;
        }
    }
}
