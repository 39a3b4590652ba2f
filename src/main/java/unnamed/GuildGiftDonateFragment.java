/*
 * Donation form: the user types a quantity, and the fragment shows quantity times the unit price
 * next to the guild contribution balance. When the total exceeds the balance, a warning with a
 * clickable link appears and submit is disabled. sceneId, consumePrice and contribution come from
 * the bundle given to newInstance. Submitting parses the input, shows a progress dialog and sends
 * the request with a ContributeRequestListener that holds this fragment. openGiftDialog turns a
 * result bundle into arguments for GuildGiftDialogFragment.
 */
package unnamed;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuildGiftDonateFragment extends BaseFragment2 implements View.OnClickListener {

	private String sceneId;
	/**
	 * Price per unit; it is 0 when the arguments lack the key, since Bundle.getInt defaults to 0.
	 */
	private int consumePrice;

	EditText amountInput;
	private TextView totalText;
	private LinearLayout warningPanel;
	private TextView warningText;

	int contribution;
	/**
	 * Starts at 0, so the first updateTotal shows a total of 0 with submit disabled.
	 */
	int quantity = 0;
	private Button submitButton;

	LoadingDialog progressDialog;

	public static GuildGiftDonateFragment newInstance(Bundle bundle) {
		GuildGiftDonateFragment fragment = new GuildGiftDonateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prepareDialog();

		View rootView = createView(inflater);
		// Arguments must be read before updateTotal, which needs consumePrice and contribution;
		// createView runs first so the views it checks exist.
		readArguments();
		updateTotal();
		return rootView;
	}

	private View createView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.guild_gift_donate, null);

		((TextView) rootView.findViewById(R.id.title)).setText(getString(R.string.contribute_guild));
		amountInput = (EditText) rootView.findViewById(R.id.donate_amount_input);
		totalText = (TextView) rootView.findViewById(R.id.donate_total_text);
		warningPanel = (LinearLayout) rootView.findViewById(R.id.warning_panel);
		warningText = (TextView) rootView.findViewById(R.id.warning_text);

		rootView.findViewById(R.id.donate_detail).setOnClickListener(this);
		rootView.findViewById(R.id.title_left_action).setOnClickListener(this);

		submitButton = (Button) rootView.findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);

		progressDialog = UiHelper.createLoadingDialog(getBaseActivity(), app.getString(R.string.please_wait));
		amountInput.addTextChangedListener(new AmountTextWatcher(this));
		return rootView;
	}

	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			sceneId = arguments.getString("sceneId");
			consumePrice = arguments.getInt("consumePrice");
			this.contribution = arguments.getInt("contribution");
		}
	}

	final void updateTotal() {
		if (totalText == null || amountInput == null) {
			return;
		}
		// The long cast keeps the product from overflowing int: 100000 units at 50000 each is
		// 5,000,000,000, past the int maximum.
		long total = (long) quantity * consumePrice;

		SpanTextBuilder spanBuilder = new SpanTextBuilder(getBaseActivity());
		spanBuilder.setColorRes(R.color.common_d_1).append(app.getString(R.string.donate_total)).setColorRes(R.color.guild_gift_donate_set_color_res)
				.append(String.valueOf(total)).append('\n')
				.setColorRes(R.color.common_d_1).append(app.getString(R.string.donate_contribution_total)).setColorRes(R.color.guild_gift_donate_set_color_res)
				.append(String.valueOf(this.contribution));
		totalText.setText(spanBuilder.getSpannable());
		// Three outcomes: over the balance shows the warning and disables submit; a zero total
		// enables submit only for a positive quantity, as with price 0 and quantity 3; any other
		// total enables it.
		if (total > contribution) {
			setWarningVisible(true);
			buildWarningLink();
			submitButton.setEnabled(false);
		} else {
			if (total == 0l) {
				setWarningVisible(false);
				submitButton.setEnabled(quantity > 0);
			} else {
				setWarningVisible(false);
				submitButton.setEnabled(true);
			}
		}
		// The keyboard is brought back after every recompute, so the input stays ready for
		// editing.
		DialogHelper.showKeyboardDelayed(getBaseActivity(), amountInput);
	}

	private void setWarningVisible(boolean visible) {
		if (warningPanel != null && warningText != null) {
			// Only the panel's visibility changes; the warning text keeps whatever was last set.
			warningPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	void showWarning(CharSequence totalText) {
		// A null text is ignored and the panel stays as it was.
		if (warningPanel != null && warningText != null && totalText != null) {
			setWarningVisible(true);
			warningText.setText(totalText);
		}
	}

	private void buildWarningLink() {
		if (warningPanel != null && warningText != null) {
			// LinkMovementMethod is what lets taps reach the ClickableTextSpan set below.
			warningText.setMovementMethod(LinkMovementMethod.getInstance());

			String title = getString(R.string.insufficient_contribution_to_donate);
			SpannableString managerLink = new SpannableString(title);
			// The clickable part runs from index 19 to the end of the text
			managerLink.setSpan(
					new ClickableTextSpan(getBaseActivity(), managerLink.toString(), getResources().getColor(R.color.yellow),
							new DismissKeyboardCallback(this)), 19, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			warningText.setText(managerLink);
		}
	}

	final void showDonateDesc() {
		JsonUtils.switchToPageByTab("common", -1, "/guild/home/donateDesc.html", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_action:
		// Both the back action and the detail view hide the keyboard and dismiss this fragment.
		case R.id.donate_detail:
			dismissWithKeyboard();
			break;
		case R.id.submit_btn:
			submitAmount();
			break;
		}
	}

	final void dismissWithKeyboard() {
		// Uses the input's window token while the view is still attached, so the keyboard is
		// hidden before dismiss() removes it.
		JsonUtils2.hideSoftInput(getBaseActivity(), amountInput.getWindowToken());
		dismiss();
	}

	private void submitAmount() {
		String quantityString = amountInput.getText().toString();
		// isDigitsOnly rejects signs, spaces and decimals. A digit string too long for an int,
		// such as "99999999999", passes this check but fails parsing and gets the same toast.
		if (!TextUtils.isEmpty(quantityString) && TextUtils.isDigitsOnly(quantityString)) {
			try {
				quantity = Integer.valueOf(quantityString);
			} catch (NumberFormatException e) {
				app.showToast(app.getString(R.string.donate_amount_hint));
				return;
			}
			// The dialog is shown before the request starts; sceneId and the parsed quantity go to
			// the request.
			progressDialog.show();
			GuildGiftRequests.getInstance().sendGuildRequest(sceneId, quantity, new ContributeRequestListener(this));
		} else {
			app.showToast(app.getString(R.string.donate_amount_hint));
		}
	}

	final void openGiftDialog(Bundle result) {
		// A null result is ignored. Each of the three ints is copied from the result, and a
		// missing key gives 0.
		if (result == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("sceneId", sceneId);
		bundle.putInt("consumeType", result.getInt("consumeType"));
		bundle.putInt("consumePrice", result.getInt("consumePrice"));
		bundle.putInt("assignType", result.getInt("assignType"));
		bundle.putBoolean("needShowManualReleaseSuccess", true);
		bundle.putBoolean("applyGuildGiftSuccess", true);
		GuildGiftDialogFragment fragment = GuildGiftDialogFragment.newInstance(bundle);
		fragment.show(getBaseActivity());

	}
}
