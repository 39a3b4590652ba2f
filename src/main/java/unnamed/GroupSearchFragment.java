/*
 * Screen for finding a group by numeric id. The text watcher toggles the clear button and hides
 * errors. The search button parses the id and sends a request, and GroupSearchCallback applies the
 * result back to errorView. A joined-group event from the event bus closes the screen, and the
 * registration made in onCreateView is undone in onDestroy.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

public class GroupSearchFragment extends BaseGroupFragment implements TextWatcher, View.OnClickListener, MessageListener {

	private EditText idInput;
	private Button clearButton;
	private Button searchButton;
	/**
	 * This field is package-visible so GroupSearchCallback can set its text and visibility.
	 */
	TextView errorView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views and the event bus subscription are set up only while rootView is null, so a
		// recreated view reuses them and the fragment registers once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_group_search, null);
			errorView = (TextView) findView(R.id.group_search_error_tips);
			idInput = (EditText) findView(R.id.group_search_id_input);
			idInput.addTextChangedListener(this);
			searchButton = (Button) findView(R.id.group_search);
			searchButton.setOnClickListener(this);
			clearButton = (Button) findView(R.id.group_search_clear);
			clearButton.setVisibility(View.GONE);
			clearButton.setOnClickListener(this);
			findView(R.id.action_back).setOnClickListener(this);
			BrivoViaClientApplication.getAppInstance().getEventBus()
					.register(Message3.MessageType.IM_JOIND_GROUP_SUCCESS, this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.unregister(Message3.MessageType.IM_JOIND_GROUP_SUCCESS, this);
	}

	@Override
	public void onResume() {
		// Focus and the keyboard are requested each time the screen resumes, and onPause hides the
		// keyboard again.
		idInput.setFocusable(true);
		idInput.requestFocus();
		InputUtil.toggleKeyboard(getActivity());
		super.onResume();
	}

	@Override
	public void onPause() {
		InputUtil.hideKeyboard(getActivity());
		super.onPause();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		// Any edit hides a previous error so it does not linger over new input.
		errorView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			goBack();
			break;
		case R.id.group_search:
			int groupId = 0;
			try {
				groupId = Integer.parseInt(idInput.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// A parse failure leaves groupId at 0. Empty, non-numeric or out-of-int-range text
			// shows the error and sends nothing, and so does an entered 0.
			if (groupId == 0) {//如果输入不合法
				errorView.setVisibility(View.VISIBLE);
				return;
			}
			InputUtil.hideKeyboard(getActivity(), idInput.getWindowToken());
			LoadingDialog dialog = new LoadingDialog(getActivity(), getResources().getString(R.string.im_group_searching), true);
			// The dialog is handed to the callback, which dismisses it on both success and error.
			dialog.show();
			BrivoViaClientApplication.getAppInstance().getRequestManager()
			.execute(ApiRequestFactory.createGroupSearchRequest(groupId), 
					new GroupSearchCallback(this, dialog, groupId));
			break;
		case R.id.group_search_clear:
			idInput.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case IM_JOIND_GROUP_SUCCESS:
			goBack();
			break;
		default:
			break;
		}
	}

}
