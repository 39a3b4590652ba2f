/*
 * Shows a guild's gift list in one of two modes chosen by the fragment_type argument. Type 1 shows
 * the apply bar, requests the pending apply count and reloads after a gift application succeeds;
 * type 2 shows the rule link and a join prompt when the list is empty. Loading starts only when
 * the guild id arrives in onGuildId, which creates a PagedLoader for the mode and asks it for a
 * page. This fragment is that loader's callback, passing each page to the adapter and the footer.
 * Searching hands the keyword and a matching search type to another page through Navigator.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;

import java.util.List;

public class GuildGiftFragment extends LoadTimeFragment implements
		View.OnClickListener, RequestManager.RequestListener, MessageListener, RequestCallback<List<GuildGiftInfo>>, PrizeListHost,
		GuildGiftAdapter.GiftActionListener, GuildManager.GuildIdCallback {

	private int pageSize = 15;

	private int pageThreshold = 5;

	private boolean hasMore = true;

	private GuildGiftAdapter adapter;

	/**
	 * Created by loadData once the guild id is known. It stays null for fragment types other than
	 * 1 and 2.
	 */
	private PagedLoader<List<GuildGiftInfo>> dataHolder;

	private ListLoadMoreFooter paginator;

	private int loadOffset = 0;

	private View loadingView;

	private ListView listView;

	private EditText searchInput;

	private int layoutType;

	private int fragmentType;

	/**
	 * Read from the arguments and handed to the adapter only.
	 */
	private Privilege privilege;

	private LinearLayout giftApplyBar;

	private TextView applyCountText;

	private long guildId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreate has already read fragment_type by this point, and initViews depends on it to
		// decide which bars to show.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_guild_gift, null);
			initViews(rootView);
			registerLoginListener();
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects the bundle built by newInstance. A missing int reads as 0, which matches neither
		// mode.
		Bundle arguments = getArguments();
		layoutType = arguments.getInt("layout");
		fragmentType = arguments.getInt("fragment_type");
		privilege = arguments.getParcelable("privilege");
	}

	/**
	 * Returns null when layout is 0 or negative, so callers must check the result; for example,
	 * newInstance(0, 1, p) gives null.
	 */
	public static GuildGiftFragment newInstance(int layout, int fragmentType, Privilege privilege) {
		if (layout <= 0) {
			return null;
		}

		GuildGiftFragment fragment = new GuildGiftFragment();
		Bundle args = new Bundle();
		args.putInt("layout", layout);
		args.putInt("fragment_type", fragmentType);
		args.putParcelable("privilege", privilege);
		fragment.setArguments(args);
		return fragment;
	}

	private void initViews(View container) {
		giftApplyBar = (LinearLayout) findView(R.id.ll_apply_bar);
		giftApplyBar.setOnClickListener(this);
		applyCountText = (TextView) findView(R.id.tv_gift_apply_tips);
		// This is only the starting visibility. Once the apply-count request finishes, the bar is
		// hidden when the count is 0 or the request fails.
		if (fragmentType == 1) {
			giftApplyBar.setVisibility(View.VISIBLE);
		} else {
			giftApplyBar.setVisibility(View.GONE);
		}
		loadingView = findView(R.id.view_loading);

		searchInput = (EditText) findView(R.id.et_search);
		// Sets the mode on the activity's whole window, not just this fragment. getActivity() is
		// non-null here because the view is being created.
		configureSoftInput();
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

		View giftRule = findView(R.id.tv_gift_rule);
		giftRule.setVisibility(fragmentType == 2 ? View.VISIBLE : View.GONE);
		giftRule.setOnClickListener(this);
		findView(R.id.btn_search).setOnClickListener(this);

		listView = (ListView) container.findViewById(R.id.lv_gift);
		listView.setLongClickable(true);
		paginator = new ListLoadMoreFooter(listView);
		paginator.setLoadMoreClickListener(new RefreshClickListener3(this));

		// A touch-down anywhere in the root layout hides the keyboard if an EditText has focus.
		findView(R.id.fl_root).setOnTouchListener(new TouchHideKeyboardListener(this));
	}

	private void registerLoginListener() {
		GuildManager.getInstance().fetchGuildId(this);
	}

	/**
	 * Despite its name, this asks the loader for its next page. It shows the loading view when
	 * loadNext returns 1 and does nothing while dataHolder is null. It is called by loadData, by
	 * the footer retry and by the retry view.
	 */
	final void hideLoadingIfEmpty() {
		if (dataHolder != null) {
			int loadState = dataHolder.loadNext(this);
			if (loadState == 1) {
				ViewHelper.setLoadingVisible(loadingView, true);
			}
		}
	}

	/**
	 * Uses the guildId that onGuildId has just stored, so the count request is sent for the
	 * current guild.
	 */
	private void loadData() {
		if (fragmentType == 1) {
			dataHolder = GuildGiftRequests.newRecordLoader(1);
			// Type 1 also requests the pending apply count, which is handled in
			// onRequestFinished.
			app.getRequestManager().execute(ApiRequestFactory.createTodoStatRequest(guildId, 0L), this);
		} else if (fragmentType == 2) {
			dataHolder = GuildGiftRequests.newRecordLoader(2);
		}
		hideLoadingIfEmpty();
	}

	/**
	 * Inflating a ViewStub replaces it in the hierarchy, so a later call finds no stub and only
	 * hides the list container again.
	 */
	private void showEmptyState() {
		findView(R.id.ll_list_container).setVisibility(View.GONE);

		ViewStub emptyStub = (ViewStub) findView(R.id.vs_empty);
		if (emptyStub != null) {
			if (fragmentType == 1) {
				View emptyView = emptyStub.inflate();
				TextView titleView = (TextView) emptyView.findViewById(R.id.tv_title);
				titleView.setText(app.getString(R.string.gift_list_empty));
				TextView tipsView = (TextView) emptyView.findViewById(R.id.tv_empty_tips);

				emptyView.setVisibility(View.VISIBLE);

				tipsView.setMovementMethod(LinkMovementMethod.getInstance());

				SpannableString text = new SpannableString(getString(R.string.guild_gift_list_tips));
				ClickableTextSpan span1 = new ClickableTextSpan(getActivity(), text.toString(),
						getResources().getColor(R.color.mn_guild_text_green),
						new GiftSpanClickListener(this));
				// Makes characters 10 to 16 of guild_gift_list_tips clickable in green. The string
				// must be at least 17 characters long or setSpan throws.
				text.setSpan(span1, 10, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				tipsView.setText(text);
			} else if (fragmentType == 2) {
				View emptyView = emptyStub.inflate();
				TextView titleView = (TextView) emptyView.findViewById(R.id.tv_title);
				titleView.setText(app.getString(R.string.action_sheet_notlogged_tips));
				TextView tipView = (TextView) emptyView.findViewById(R.id.tv_empty_tips);
				tipView.setText(app.getString(R.string.guild_gift_not_join_warning));
				TextView actionView = (TextView) emptyView.findViewById(R.id.tv_action);
				actionView.setVisibility(View.VISIBLE);
				actionView.setText(app.getString(R.string.gift_apply_join));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter survives view recreation along with rootView. It gets guildId as it stands
		// now, which is 0 if onGuildId has not fired yet.
		if (adapter == null) {
			adapter = new GuildGiftAdapter(getActivity(), fragmentType, privilege, guildId, this);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Each call builds a new loader and starts loading again from scratch.
	 */
	@Override
	public void onGuildId(long guildId) {
		this.guildId = guildId;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gift_rule:
			showRuleDialog();
			break;
		case R.id.btn_search:
			search();
			break;
		case R.id.view_loading:
			hideLoadingIfEmpty();
			break;
		case R.id.ll_apply_bar:
			adapter.openApprovalPage();
			break;
		default:
			break;
		}
	}

	/**
	 * The message shows link_2 in the accent colour between two emphasis-coloured parts. The
	 * understood button copies link_2 through ConfirmDialogListener, and the cancel button only
	 * dismisses the dialog.
	 */
	private void showRuleDialog() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			SpanTextBuilder spanBuilder = new SpanTextBuilder(getActivity());
			
			Spannable link1 = spanBuilder.append(app.getString(R.string.guild_gift_rule_content_link_1))
					.setColorRes(R.color.guild_text_emphasis)
					.append(app.getString(R.string.guild_gift_rule_content_link_2))
					.setColorRes(R.color.mn_guild_accent_color)
					.append(app.getString(R.string.guild_gift_rule_content_link_3))
					.getSpannable();
			
			CustomDialog dialog = new CustomDialog.Builder(activity)
					.setTitle(app.getString(R.string.guild_gift_rule))
					.clearPositiveButton(false)
					.setNegativeButton(app.getString(R.string.guild_know_understood))
					.setNegativeListener(new ConfirmDialogListener(this))
					.setPositiveButton(app.getString(R.string.cancel))
					.setPositiveDismiss()
					.setMessage(link1)
					.create();
			dialog.show();
		}
	}

	/**
	 * fragmentType 2 maps to search type 2 and anything else to 1, which
	 * GiftSearchFragment.toTabType maps back. The keyword and searchType keys are the ones
	 * GiftSearchFragment.readArguments reads.
	 */
	final void search() {
		boolean valid = ValidationUtils.checkEditTextNotEmpty(searchInput, R.string.validation_check_keyword);
		if (valid) {
			searchInput.clearFocus();

			JsonUtils2.hideSoftInput(app, searchInput.getWindowToken());

			String keyword = searchInput.getText().toString().trim();

			int searchType = 1;
			if (fragmentType == 1) {
				searchType = 1;
			} else if (fragmentType == 2) {
				searchType = 2;
			}

			Bundle searchArgs = new Bundle();
			searchArgs.putString("keyword", keyword);
			searchArgs.putInt("searchType", searchType);
			Navigator.navigate(2053, searchArgs);
		}
	}

	/**
	 * refresh restarts paging with this fragment as the callback. Type 1 also asks again for the
	 * pending apply count.
	 */
	public void reload() {
		dataHolder.refresh(this);
		if (fragmentType == 1) {
			app.getRequestManager().execute(ApiRequestFactory.createTodoStatRequest(guildId, 0L), this);
		}
	}

	@Override
	protected void registerMessagePump() {
		super.registerMessagePump();
		messagePump.register(Message3.MessageType.GUILD_GIFT_APPLY_GIFT_SUCCESS, this);
		messagePump.register(Message3.MessageType.GUILD_GIFT_APPROVE_GIFT_FAIL, this);
		messagePump.register(Message3.MessageType.GUILD_GIFT_APPROVE_GIFT_SUCCESS, this);
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
		messagePump.unregister(Message3.MessageType.GUILD_GIFT_APPLY_GIFT_SUCCESS, this);
		messagePump.unregister(Message3.MessageType.GUILD_GIFT_APPROVE_GIFT_FAIL, this);
		messagePump.unregister(Message3.MessageType.GUILD_GIFT_APPROVE_GIFT_SUCCESS, this);
	}

	/**
	 * A successful application reloads the whole type 1 list. Approval results only change the
	 * pending count, so for them only the count is requested again.
	 */
	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case GUILD_GIFT_APPLY_GIFT_SUCCESS:
			if (fragmentType == 1) {
				reload();
			}
			break;
		case GUILD_GIFT_APPROVE_GIFT_SUCCESS:
		case GUILD_GIFT_APPROVE_GIFT_FAIL:
			if (fragmentType == 1) {
				app.getRequestManager().execute(ApiRequestFactory.createTodoStatRequest(guildId, 0L), this);
			}
			break;
		}
	}

	@Override
	public void onInit() {
		listView.setSelection(0);
	}

	/**
	 * The isAdded guard skips view updates after the fragment has been detached. The empty state
	 * appears only when the first page is null. A non-null empty first page still goes to the
	 * adapter, and the list scrolls to the top.
	 */
	@Override
	public void onSuccess(List<GuildGiftInfo> data) {
		if (isAdded()) {
			ViewHelper.setLoadingVisible(loadingView, false);

			if (dataHolder.isFirstPage() && data == null) {
				showEmptyState();
			} else {
				paginator.onPageLoaded(dataHolder.getPageInfo());
				adapter.setGifts(data, dataHolder.hasMore());

				if (dataHolder.isFirstPage()) {
					onInit();
				}
			}
		}
	}

	/**
	 * The retry view appears only while the adapter has no gifts, so a failure on a later page
	 * keeps the rows already shown. No toast is shown when the resolved message is empty.
	 */
	@Override
	public void onFailure(int errorCode, String errorDesc) {
		if (isAdded()) {
			ViewHelper.setLoadingVisible(loadingView, false);
			if (!adapter.hasGifts()) {
				ViewHelper.bindRetryView(loadingView, this);
			}

			String errorMessage = ErrorMessages.resolveMessage(errorCode, errorDesc);
			if (!TextUtils.isEmpty(errorMessage)) {
				app.showToast(errorMessage);
			}
		}
	}

	/**
	 * Hides the keyboard only when the focused view is an EditText; focus on any other view leaves
	 * the keyboard alone.
	 */
	final void hideKeyboardIfEditing() {
		Activity activity = getActivity();
		if (activity != null) {
			View focusView = activity.getCurrentFocus();
			if (focusView != null && focusView instanceof EditText) {
				JsonUtils2.hideSoftInput(activity, focusView.getWindowToken());
			}
		}
	}

	@Override
	public boolean isAtTop() {
		return ViewHelper.isListAtTop(listView);
	}

	@Override
	public void forceRefresh() {
		reload();
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		// Reads giftApplyCount with a default of 0. A positive count, for example 3, shows the bar
		// with the formatted tip, and 0 hides it.
		case 50026: {
			int giftCount = resultData.getInt("giftApplyCount", 0);
			if (giftCount > 0) {
				giftApplyBar.setVisibility(View.VISIBLE);
				applyCountText.setText(String.format(getString(R.string.guild_gift_apply_tip,
						giftCount)));
			} else {
				giftApplyBar.setVisibility(View.GONE);
			}
			break;
		}
		}
	}

	/**
	 * Hides the bar on failure so that no stale count stays on screen.
	 */
	@Override
	public void onRequestError(Request request, Bundle resultData, int totalCode, int actionCode, String message) {
		switch (request.getRequestType()) {
		case 50026:
			giftApplyBar.setVisibility(View.GONE);
			break;
		}
	}

	private void configureSoftInput() {
		FragmentActivity activity = getActivity();
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

}
