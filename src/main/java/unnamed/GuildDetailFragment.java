/*
 * Screen for one guild's pending request, showing its name, logo and a QuitGuildAdapter list, with
 * approve, reject and more-actions buttons. onCreateView inflates and wires the views once but
 * reloads the details on every call, and GuildDetailCallback fills them in. Approve or reject
 * opens a confirm dialog whose listener calls sendRequest, which fetches the guild id through
 * ApproveSubmitCallback before submitting. ApproveSubmitResultCallback then broadcasts success and
 * leaves the screen. progressView and giftId are package-visible because those callbacks read
 * them.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class GuildDetailFragment extends LoadTimeFragment implements View.OnClickListener {
    /**
     * Read by GuildDetailCallback to hide the spinner or bind it as a retry view.
     */
    View progressView;

    /**
     * From the extras key user_id; passed to requestById to load the details.
     */
    private long userId;
    private ImageView logoView;
    private TextView nameView;
    private TextView tipView;
    private View contentView;

    private ListView listView;

    private String guildName;

    /**
     * From the extras key gift_id; sent as the id string of the approve or reject.
     */
    long giftId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives between calls, so inflation and listener wiring happen only on the
        // first one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guild_detail_fragment_layout, container, false);
            initViews();
        }

        // Runs on every onCreateView, so coming back to the screen fetches the details again.
        loadGuildDetail();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        // Bundle defaults apply to missing keys: a null name, and 0 for gift_id and user_id.
        Bundle bundle = getExtras();
        guildName = bundle.getString("name");
        giftId = bundle.getLong("gift_id");
        userId = bundle.getLong("user_id");
        logoView = (ImageView) findView(R.id.guild_logo_image_view);
        nameView = (TextView) findView(R.id.guild_name_text_view);
        nameView.setText(guildName);
        listView = (ListView) findView(R.id.gift_detail_list_view2);
        contentView = findView(R.id.content_view);
        tipView = (TextView) rootView.findViewById(R.id.suggest);
        tipView.setText(getString(R.string.popup_view));
        progressView = findView(R.id.id_loading_progressbar);
        // The progress view doubles as a retry button: its click calls loadGuildDetail through
        // onClick.
        progressView.setOnClickListener(this);

        findView(R.id.reject_btn).setOnClickListener(this);
        findView(R.id.approve_btn).setOnClickListener(this);
        findView(R.id.more_actions_btn).setOnClickListener(this);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    final void handleLoadedData(Bundle data) {
        String logoUrl = data.getString("logoUrl");
        ImageLoader.getInstance().displayImage(logoUrl, logoView);

        // A new adapter is built on each load, so a reload replaces the list instead of appending.
        QuitGuildAdapter adapter = new QuitGuildAdapter(getActivity());
        adapter.setQuitInfos(data.getParcelableArrayList("dataList"));
        listView.setAdapter(adapter);
    }

    private void loadGuildDetail() {
        ViewHelper.setLoadingVisible(progressView, true);
        // Shows the spinner before the request; GuildDetailCallback hides it on both success and
        // failure.
        GuildTodoRequestHelper.getInstance().requestById(userId, new GuildDetailCallback(this));
    }

    public void showApproveConfirmDialog(final int action) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View customView = LayoutInflater.from(this.getActivity()).inflate(R.layout.guild_dialog_with_checkbox, null);
        builder.setCustomView(customView);
        String actionText = null;
        TextView textView = (TextView) customView.findViewById(R.id.dialog_message);
        final CheckBox checkBox = (CheckBox) customView.findViewById(R.id.dialog_checkbox);
        // The message is the guild name followed by the multi_manager_users_b text.
        StringBuffer sb = new StringBuffer(guildName);
        sb.append(String.format(getResources().getString(R.string.multi_manager_users_b)));
        String message = sb.toString();
        // Action 1 approves and 2 rejects; only a reject shows the checkbox with the
        // not_approve_next text, and any other value leaves the message text unset.
        if (action == 1) {
            actionText = "您将批准" + message;
            textView.setText(actionText);
        } else if (action == 2) {
            actionText = "您将拒绝" + message;
            textView.setText(actionText);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(getString(R.string.not_approve_next));
        }

        builder.setTitle(getString(R.string.msg_prompt_title)).setCloseButtonVisible(true)
                .setPositiveButton(getString(R.string.confirm)).setPositiveDismiss()
                .setNegativeButton(getString(R.string.cancel))
                .setNegativeListener(new ConfirmDialogListener3(this, checkBox, action)).create().show();
    }

    void sendRequest(String ids, int dontApproveForever, int action) {
        // The guild id is looked up first and ApproveSubmitCallback submits; the don't-approve
        // flag travels in its position slot.
        GuildManager.getInstance().fetchGuildId(new ApproveSubmitCallback(this, ids, action, dontApproveForever));
    }

    void showError(String errorMsg) {
        // 消息提示
        new CustomDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.msg_prompt_title))
                .setCloseButtonVisible(true).setMessage(errorMsg).clearPositiveButton(false)
                .setNegativeButton(getString(R.string.cancel)).setNegativeListener(new NoOpConfirmListener(this))
                .create().show();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks: the progress view reloads, approve and reject open the dialog with action
        // 1 or 2, and back leaves the screen.
        switch (v.getId()) {
            case R.id.id_loading_progressbar:
                loadGuildDetail();
                break;
            case R.id.approve_btn:
                showApproveConfirmDialog(1);
                break;
            case R.id.reject_btn:
                showApproveConfirmDialog(2);
                break;
            case R.id.more_actions_btn:
                // The more-actions popup is anchored to contentView and filled from getState and
                // getItems.
                PopupManager.getInstance().show(getActivity(), contentView, getState(), getItems());
                break;
            case R.id.back_btn:
                goBack();
                break;
            default:
                break;
        }
    }

}
