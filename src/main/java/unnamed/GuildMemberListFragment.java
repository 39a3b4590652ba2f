/*
 * Shows a paged list of guild members in one of two modes chosen by the page_type extra: 1 loads
 * the combined member list sorted by the sort extra, and 2 loads the blacklist. Each load, reload,
 * next-page fetch and bulk action first calls GuildManager.fetchGuildId with a small callback
 * class that builds the request. Results come back to onRequestFinished or onRequestError. The
 * callbacks read pageType, sortType and pageInfo from this fragment, and pageInfo must hold a
 * loaded page before the next page is requested. Selection state lives in the adapter and drives
 * the count button.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GuildMemberListFragment extends LoadTimeFragment implements View.OnClickListener,
		RequestManager.RequestListener, GuildMemberAdapter.MemberActionListener, ConfirmDialog2.ConfirmCallback {

	/**
	 * Holds 1 or 2, read from the page_type extra; it picks the title, the request builders, the
	 * count text and the bulk action.
	 */
	private int pageType;

	private ListView listView;
	private GuildMemberAdapter memberAdapter;

	/**
	 * Holds the last page shown. The next-page callbacks read currPage from it, so it stays null
	 * until the first list arrives.
	 */
	PageInfo pageInfo;

	/**
	 * Sort key from the extras, passed to the combined member list requests for page type 1.
	 */
	String sortType;

	private ListLoadMoreFooter loadMoreFooter;

	private Button selectAllButton;

	private Button selectedCountButton;

	private View loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are built only on the first call; later calls reuse rootView and skip all wiring.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_guild_member_list, null);
			loadingView = rootView.findViewById(R.id.loading_layout);
			// initViews runs before initCountButton so that pageType is already set when the count
			// text is first formatted.
			initViews();
			initCountButton();

			listView = (ListView) rootView.findViewById(R.id.guild_members);

			loadMoreFooter = new ListLoadMoreFooter(listView);
			// Clicking the footer calls selectAllMembers, which requests the next page.
			loadMoreFooter.setLoadMoreClickListener(new SelectAllClickListener(this));

			selectAllButton = (Button) findView(R.id.select_all_btn);
			selectAllButton.setOnClickListener(this);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				goBack();
				break;

			case R.id.text_title:
				listView.setSelection(0);
				break;

			case R.id.loading_layout:
				reloadMembers();
				break;

			case R.id.select_all_btn:
				if (memberAdapter != null) {
					// The button's text is the toggle state. If it shows the select-all string,
					// everything is selected and the text switches to select-none; otherwise the
					// selection is cleared and the count is set to 0.
					if (StringUtils.isEqual(getString(R.string.gl_select_all), selectAllButton.getText().toString())) {
						memberAdapter.selectAll();
						updateCountButton(memberAdapter.getCheckedCount());
						selectAllButton.setText(R.string.gl_select_none);
					} else {
						memberAdapter.deselectAll();
						updateCountButton(0);
						selectAllButton.setText(R.string.gl_select_all);
					}
				}
				break;

			case R.id.bt_selected:
				DialogManager dm = new DialogManager();
				// The dialog reports back through onNegative, which runs the bulk action for this
				// page type.
				if (pageType == 1) {
					dm.showCustomIdDialog(getActivity(), this, R.string.gl_speak_tip_title, R.string.gl_ok, R.string.text_cancel, R.string.gl_speak_tip_sms);
				} else if (pageType == 2) {
					dm.showUnblockDialog(this, getActivity());
				}
				break;
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		findView(R.id.layout_operate).setVisibility(View.GONE);
		findView(R.id.btn_back).setOnClickListener(this);

		TextView titleText = (TextView) rootView.findViewById(R.id.text_title);
		titleText.setOnClickListener(this);

		Bundle bundle = getExtras();
		if (bundle != null) {
			pageType = bundle.getInt("page_type");
			sortType = bundle.getString("sort");

			// A pageType other than 1 or 2 sets no title and starts no load, but the loading panel
			// below is still shown.
			switch (pageType) {
				case 1:
					titleText.setText(R.string.gl_speak_list_title);
					GuildManager.getInstance().fetchGuildId(new InitSortedMembersCallback(this));
					break;
				case 2:
					titleText.setText(R.string.gl_unblock_tip_title);
					GuildManager.getInstance().fetchGuildId(new InitMembersCallback(this));
					break;
			}

			// 显示提示面板
			ViewHelper.setLoadingVisible(loadingView, true);
		}
	}

	private void initCountButton() {
		selectedCountButton = (Button) rootView.findViewById(R.id.bt_selected);
		selectedCountButton.setOnClickListener(this);

		updateCountButton(0);
	}

	/**
	 * 更新选中人数
	 */
	private void updateCountButton(int count) {
		switch (pageType) {
			case 1: {
				String format = app.getString(R.string.gl_have_selected);
				selectedCountButton.setText(String.format(format, count));
				break;
			}
			case 2: {
				String format = app.getString(R.string.gl_move_out_black);
				selectedCountButton.setText(String.format(format, count));
				break;
			}
		}
		// The button is enabled only when at least one member is selected: 0 disables it and 1
		// enables it. Page types other than 1 or 2 keep the old text but still update this flag.
		selectedCountButton.setEnabled(count > 0);
	}

	/**
	 * Starts over from page 1 with 10 per page and shows the loading panel. It runs on a
	 * loading_layout click and after a bulk action succeeds.
	 */
	private void reloadMembers() {
		switch (pageType) {
			case 1:
				GuildManager.getInstance().fetchGuildId(new RefreshSortedMembersCallback(this));
				break;
			case 2:
				GuildManager.getInstance().fetchGuildId(new RefreshMembersCallback(this));
				break;
		}

		ViewHelper.setLoadingVisible(loadingView, true);
	}

	/**
	 * Asks for the page after pageInfo.currPage, so it relies on showMembers having already stored
	 * pageInfo.
	 */
	final void selectAllMembers() {
		switch (pageType) {
			case 1:
				GuildManager.getInstance().fetchGuildId(new LoadMoreSortedMembersCallback(this));
				break;
			case 2:
				GuildManager.getInstance().fetchGuildId(new LoadMoreMembersCallback(this));
				break;
		}
	}

	private void onCommonUserList(Bundle data) {
		PageInfo pageInfo = data.getParcelable("page");
		ArrayList<GuildMemberInfo> list = data.getParcelableArrayList("commonUserList");
		showMembers(pageInfo, list);
	}

	/**
	 * Same as onCommonUserList, except the list is read from the member_list key.
	 */
	private void onMemberList(Bundle data) {
		PageInfo pageInfo = data.getParcelable("page");
		ArrayList<GuildMemberInfo> list = data.getParcelableArrayList("member_list");
		showMembers(pageInfo, list);
	}

	private void showMembers(PageInfo pageInfo, List<GuildMemberInfo> list) {
		// When the footer reports a newer page, its items are appended; otherwise the adapter is
		// created on first use and its list is replaced.
		if (loadMoreFooter.isNewerPage(pageInfo)) {
			memberAdapter.addMembers(list);
		} else {
			if (memberAdapter == null) {
				memberAdapter = new GuildMemberAdapter(getActivity(), GuildMemberListFragment.this, pageType);
				listView.setAdapter(memberAdapter);
			}

			memberAdapter.setMembers(list);

			// Select-all is enabled only when the replaced list is non-empty.
			selectAllButton.setEnabled(memberAdapter.getCount() > 0);
		}

		// After any load the toggle resets to select-all, and the count is recomputed from the
		// adapter's checked members.
		selectAllButton.setText(R.string.gl_select_all);
		updateCountButton(memberAdapter.getCheckedCount());
		loadMoreFooter.onPageLoaded(pageInfo);
		memberAdapter.notifyDataSetChanged();
		// Stored last so that the next-page callbacks count from the page just shown.
		this.pageInfo = pageInfo;
	}

	@Override
	public void onRequestFinished(Request request, Bundle data) {
		// Results that arrive after the fragment is detached are dropped.
		if (!isAttached())
			return;

		switch (request.getRequestType()) {
			case 50014:
				ViewHelper.setLoadingVisible(loadingView, false);
				// The class loader lets the bundle unparcel GuildMemberInfo items.
				data.setClassLoader(GuildMemberInfo.class.getClassLoader());
				onCommonUserList(data);
				break;

			case 50010:
				ViewHelper.setLoadingVisible(loadingView, false);
				data.setClassLoader(GuildMemberInfo.class.getClassLoader());
				onMemberList(data);
				break;

			case 50011:
				hideLoading();
				app.showToast("解除成功");
				// Reloads from page 1 so the changed list is shown.
				reloadMembers();
				break;

			case 50012:
				hideLoading();
				app.showToast(app.getString(R.string.gl_speak_tip_msg));
				reloadMembers();
				// Also tells other listeners to refresh their member lists.
				messagePump.sendMessage(Message3.MessageType.GUILD_REFRESH_MEMBER_lIST, null);
				break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle data, int errorCode, int subCode, String simpleMsg) {
		if (!isAttached())
			return;

		switch (request.getRequestType()) {
			case 50010:
				ViewHelper.setLoadingVisible(loadingView, false);
				// bindRetryView receives this fragment as the listener; onClick's loading_layout
				// case reloads the list.
				ViewHelper.bindRetryView(loadingView, this);
				break;

			case 50011:
				hideLoading();
				app.showToast(simpleMsg);
				break;

			case 50012: {
				hideLoading();
				app.showToast(simpleMsg);
				break;
			}

			case 50014:
				ViewHelper.setLoadingVisible(loadingView, false);
				ViewHelper.bindRetryView(loadingView, this);
				break;
		}
	}

	@Override
	public void onNegative(boolean needCheck) {
		// Scrolls to the top, then collects the ucId of each selected member for the bulk request.
		listView.setSelection(0);

		List<GuildMemberInfo> guildMemberInfos = memberAdapter.getSelectedMembers();
		final List ids = new ArrayList<Long>(guildMemberInfos.size());
		for (GuildMemberInfo gi : guildMemberInfos) {
			ids.add(gi.ucId);
		}

		// Page type 1 sends a delete-members request carrying needCheck; page type 2 removes the
		// ids from the blacklist. The loading shown here is hidden when request 50011 or 50012
		// finishes or fails.
		if (pageType == 1) {
			GuildManager.getInstance().fetchGuildId(new InviteMembersCallback(this, ids, needCheck));
			showLoading(R.string.gl_block_muti_prepare, true);
		} else if (pageType == 2) {
			// 解除黑名单
			GuildManager.getInstance().fetchGuildId(new KickMembersCallback(this, ids));
			showLoading(R.string.gl_unblock_muti_prepare, true);
		}
	}

	/**
	 * Does nothing; only onNegative acts on the confirm dialog.
	 */
	@Override
	public void onPositive(boolean needCheck) {
	}

	@Override
	public void onMemberCheckChanged(int position) {
		updateCountButton(memberAdapter.getCheckedCount());
	}
}
