/*
 * Lets the user edit six member level names for one group. On first view creation it reads the
 * group id from extras, wires the six title rows, the back button and the retry view, and requests
 * the current names; LevelNamesRequestListener writes them into the six description views. Tapping
 * a title opens a dialog seeded with that level's current text. LevelNameConfirmListener validates
 * and submits the edit, and SetLevelRequestListener writes the new name back.
 * KeyboardDismissListener hides the keyboard on cancel.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

public class GroupMemberLevelFragment extends BaseGroupFragment implements View.OnClickListener {
    View retryView;
    long groupId;
    TextView level1Text;
    TextView level2Text;
    TextView level3Text;
    TextView level4Text;
    TextView level5Text;
    TextView level6Text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so inflation, listener wiring and the first load each
        // happen once per fragment instance.
        if (rootView == null) {
            // groupId is 0 when the extras lack "id".
            groupId = getExtras().getLong("id");
            rootView = inflater.inflate(R.layout.group_member_level_setting_fragment, container, false);
            retryView = findView(R.id.retry_view);
            retryView.setOnClickListener(this);

            level1Text = (TextView) findView(R.id.level_1_desc);
            level2Text = (TextView) findView(R.id.level_2_desc);
            level3Text = (TextView) findView(R.id.level_3_desc);
            level4Text = (TextView) findView(R.id.level_4_desc);
            level5Text = (TextView) findView(R.id.level_5_desc);
            level6Text = (TextView) findView(R.id.level_6_desc);

            findView(R.id.level_1_title).setOnClickListener(this);
            findView(R.id.level_2_title).setOnClickListener(this);
            findView(R.id.level_3_title).setOnClickListener(this);
            findView(R.id.level_4_title).setOnClickListener(this);
            findView(R.id.level_5_title).setOnClickListener(this);
            findView(R.id.level_6_title).setOnClickListener(this);

            findView(R.id.back_button).setOnClickListener(this);
            TextView titleText = (TextView) findView(R.id.title_view);
            titleText.setText(R.string.level_permissions);

            loadLevelNames();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadLevelNames() {
        // Loading stays visible until LevelNamesRequestListener clears it, on success or error.
        ViewHelper.setLoadingVisible(retryView, true);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                ApiRequestFactory.createLevelNamesRequest(groupId),
                new LevelNamesRequestListener(this)
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_view:
                loadLevelNames();
                break;
            case R.id.back_button:
                goBack();
                break;
            case R.id.level_1_title:
                showEditDialog(getString(R.string.level_1), 1, level1Text);
                break;
            case R.id.level_2_title:
                showEditDialog(getString(R.string.level_2), 2, level2Text);
                break;
            case R.id.level_3_title:
                showEditDialog(getString(R.string.level_3), 3, level3Text);
                break;
            case R.id.level_4_title:
                showEditDialog(getString(R.string.level_4), 4, level4Text);
                break;
            case R.id.level_5_title:
                showEditDialog(getString(R.string.level_5), 5, level5Text);
                break;
            case R.id.level_6_title:
                showEditDialog(getString(R.string.level_6), 6, level6Text);
                break;
            default:
                break;
        }
    }

    /**
     * level runs 1 to 6 as passed from onClick, and view is the matching description TextView,
     * which the confirm listener updates on a successful reply.
     */
    private void showEditDialog(String levelTitle, int level, TextView view) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_alert_dialog, null);
        EditText input = (EditText) dialogView.findViewById(R.id.edit_view);
        // LengthFilter limits typing to 3 characters; the confirm listener checks the length again
        // after trimming.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
        input.setText(view.getText().toString());
        // Places the cursor after the existing text.
        input.setSelection(input.getText().length());
        Dialog d = builder.setCustomView(dialogView)
                .setTitle(levelTitle)
                .setPositiveListener(new LevelNameConfirmListener(this, input, level, view))
                .setNegativeListener(new KeyboardDismissListener(this, input))
                .setPositiveButton(getString(R.string.submit_text))
                .setNegativeButton(getString(R.string.cancel_text))
                .create();
        // With setCancelable(false), the BACK key does not dismiss the dialog, so it ends through
        // its buttons.
        d.setCancelable(false);
        d.show();
        // Toggles the soft keyboard so the input can be typed into at once.
        InputUtil.toggleKeyboard(getActivity());
    }
}
