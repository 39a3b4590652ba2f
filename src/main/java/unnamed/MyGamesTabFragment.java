/*
 * Hosts a two-page ViewPager whose pages come from getTabFragment through TabPagerAdapter2, with
 * two radio buttons and a sliding indicator that follow the current page. Tapping a radio moves
 * the pager. Scroll callbacks move the indicator and, once the pager is idle, check the matching
 * radio. Count messages rewrite the radio labels with a colored "(n)" suffix. onResume picks the
 * starting page from the fragment's extras and applies it through selectTab.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.velritia.cn.activity.BaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Message3.MessageType;

public class MyGamesTabFragment extends LoadTimeFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener, MessageListener {

	private ViewPager viewPager;

	private RadioButton myGamesRadio;

	private RadioButton updateRadio;

	private View indicator;

	private int indicatorOffset;

	private int tabWidth;

	private int selectedColor;

	private boolean tabChanged = false;

	/**
	 * Stays -1 until the first MY_GAMES_DOWNLOAD_APP_COUNT message arrives.
	 */
	private int myGamesCount = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated once. Later calls reuse rootView and keep the views and listeners already
			// bound.
			rootView = inflater.inflate(R.layout.activity_main_tabs_am, null);
			selectedColor = getResources().getColor(R.color.color1);
			initIndicator();
			setupViewPager();
			bindRadioButtons();
			findView(R.id.back_button).setOnClickListener(this);
			TextView titleView = (TextView) findView(R.id.tv_title);
			titleView.setText(getResources().getString(R.string.mygames));
			titleView.setOnClickListener(this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void registerMessagePump() {
		super.registerMessagePump();
		messagePump.addListener(MessageType.UPDATE_UPGRADE_APP_COUNT, this);
		messagePump.addListener(MessageType.MY_GAMES_DOWNLOAD_APP_COUNT, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK, this);
		messagePump.addListener(MessageType.DOWNLOAD_EVENT_CANCEL, this);
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
		messagePump.removeListener(MessageType.UPDATE_UPGRADE_APP_COUNT, this);
		messagePump.removeListener(MessageType.MY_GAMES_DOWNLOAD_APP_COUNT, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK, this);
		messagePump.removeListener(MessageType.DOWNLOAD_EVENT_CANCEL, this);
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		// DOWNLOAD_EVENT_NEW_DOWNLOAD_TASK and DOWNLOAD_EVENT_CANCEL are registered but fall to
		// default and do nothing here.
		switch (message.type) {
		case UPDATE_UPGRADE_APP_COUNT:
			updateUpdateCount((Integer)message.payload);
			break;
		case MY_GAMES_DOWNLOAD_APP_COUNT:
			// The message's own numbers are ignored, so the label always shows DownloadManager2's
			// current count.
			myGamesCount = ServiceLocator.get(DownloadManager2.class).getCount();
			updateMyGamesCount(myGamesCount);
			break;
		default:
			break;
		}
	}
	
	private void updateUpdateCount(int count){
		String updateStr = getString(R.string.update_radio);
		// A count of 0 or less shows the plain label. Otherwise "(count)" is appended and the text
		// is colored from character 4 to the end: with a four-character label and count 3, only
		// "(3)" is colored. updateMyGamesCount formats its label the same way.
		if (count > 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(updateStr + "(" + count + ")");
			builder.setSpan(new ForegroundColorSpan(selectedColor), 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			updateRadio.setText(builder);
		} else {
			updateRadio.setText(updateStr);
		}
	}
	
	private void updateMyGamesCount(int count) {
		String mygames = getString(R.string.mygames_radio);
		if (count > 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(
					mygames + "(" + count + ")");
			builder.setSpan(
					new ForegroundColorSpan(selectedColor),
					4,
					builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			myGamesRadio.setText(builder);
		} else {
			myGamesRadio.setText(mygames);
		}
	}

	private void bindRadioButtons() {
		myGamesRadio = (RadioButton) findView(R.id.mygames_radio);
		myGamesRadio.setOnClickListener(this);
		updateRadio = (RadioButton) findView(R.id.update_radio);
		updateRadio.setOnClickListener(this);
	}

	private void setupViewPager() {
		this.viewPager = (ViewPager) findView(R.id.pager);
		this.viewPager.setOnPageChangeListener(this);
		this.viewPager
				.setAdapter(new TabPagerAdapter2(this, getFragmentManager()));
	}

	/**
	 * Tab 0 asks the activity's factory for fragment 1053, tab 1 for 1054, and any other index
	 * yields null. Callers cast the results, taking tab 0 as a MyGamesDownloadFragment and tab 1
	 * as an AnimatedView.
	 */
	Fragment getTabFragment(int tabIndex) {
		Fragment fragment = null;
		BaseFragmentActivity activity = (BaseFragmentActivity) getBaseActivity();
		switch (tabIndex) {
		case 0:
			fragment = activity.getFragmentFactory().createFragment(
					1053, true);
			break;
		case 1:
			fragment = activity.getFragmentFactory().createFragment(
					1054, true);
			break;
		default:
			break;
		}
		return fragment;
	}

	private void initIndicator() {
		indicator = findView(R.id.indicator);
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		tabWidth = windowWidth / 2;
		int indicatorWidth = getResources().getDimensionPixelSize(
				R.dimen.indicator_width);
		// Centers the indicator within the first tab. For example, a 1080-pixel screen gives a
		// tabWidth of 540, and a 120-pixel indicator gets an offset of (540 - 120) / 2 = 210.
		indicatorOffset = (tabWidth - indicatorWidth) / 2;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) indicator
				.getLayoutParams();
		lp.leftMargin = indicatorOffset;
	}

	@Override
	public boolean interceptBackPress() {
		return false;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
		// Slides the indicator in step with the drag. With tabWidth 540, offset 210 and a
		// 120-pixel indicator, position 0 at positionOffset 0.5 gives 210 + (120 + 420) * 0.5 =
		// 480. When the indicator's width matches the dimension, each page step equals tabWidth.
		int leftMargin = tabWidth * position + indicatorOffset;
		leftMargin += (int) (((indicator.getWidth() + 2 * indicatorOffset) * positionOffset));
		lp.leftMargin = leftMargin;
		indicator.requestLayout();
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			// Each page records its own stat counter when it is selected.
			StatManager.getInstance().incrementCount("tab_mygame`zxgl``");
			tabChanged = true;
		} else if (position == 1) {
			StatManager.getInstance().incrementCount("tab_mygame`ksjyx``");
			tabChanged = true;
			// Moving to page 1 collapses the download list's rows and sends the ApiRequestFactory
			// request through the app's request manager.
			MyGamesDownloadFragment dFragment = (MyGamesDownloadFragment)getTabFragment(0);
			dFragment.refreshList();
			app.getRequestManager().sendRequest(ApiRequestFactory.createEmptyRequest1003(), app);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Radios are checked only once scrolling settles, so a drag across pages does not flip
		// them midway.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			syncRadioButtons();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygames_radio:
			this.viewPager.setCurrentItem(0);
			break;
		case R.id.update_radio:
			this.viewPager.setCurrentItem(1);
			break;
		case R.id.back_button:
			goBack();
			break;
		case R.id.tv_title:
			// Tapping the title reruns onInit for the current page.
			this.onInit();
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onResume. It sets the page, then checks its radio and snaps the indicator
	 * straight to the tab's resting margin.
	 */
	public void selectTab(int curInx) {
		this.viewPager.setCurrentItem(curInx);
		syncRadioButtons();
		moveIndicator(curInx);
	}

	private void syncRadioButtons() {
		switch (viewPager.getCurrentItem()) {
		case 0:
			if (!myGamesRadio.isChecked())
				myGamesRadio.setChecked(true);
			break;
		case 1:
			if (!updateRadio.isChecked())
				updateRadio.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void moveIndicator(int selectedTabIndex) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
		// Gives a tab's resting margin: tab 1 with tabWidth 540 and offset 210 gets 750.
		int leftMargin = tabWidth * selectedTabIndex + indicatorOffset;
		lp.leftMargin = leftMargin;
		indicator.requestLayout();
	}

	@Override
	public void onInit() {
		// Page 0 collapses the download list's rows and page 1 forwards onInit to its page. The
		// superclass onInit is not called here.
		int idx = viewPager.getCurrentItem();
		if (idx == 0) {
			MyGamesDownloadFragment dFragment = (MyGamesDownloadFragment) getTabFragment(0);
			dFragment.refreshList();
		} else if (idx == 1) {
			((AnimatedView) getTabFragment(1)).onInit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle arguments = getExtras();
		int curInx = 0;
		// Start page precedence is an explicit args_tab_index, then a one-based tabIndex inside
		// the h5Params JSON, then a tab derived from the url.
		if (arguments.containsKey("args_tab_index")) {
			curInx = getExtras().getInt("args_tab_index");
		} else {
			if (arguments.containsKey("h5Params")) {
				String h5Params = arguments
						.getString("h5Params");
				if (h5Params != null) {
					try {
						JSONObject params = new JSONObject(h5Params);
						// tabIndex is one-based and defaults to 1, so a missing key selects page
						// 0. A JSON error is logged and curInx stays 0.
						curInx = JsonUtils2.getInt(params, "tabIndex", 1) - 1;
					} catch (JSONException e) {
						Logger.error(e);
					}
				}
			} else if (arguments.containsKey("url")) {
				curInx = JsonUtils.getTabIndex(arguments
						.getString("url"));
			}
		}
		// An out-of-range index leaves the pager where it is: a tabIndex of 3 becomes 2 and is
		// ignored.
		if (curInx >= 0 && curInx < 2) {
			selectTab(curInx);
		}
	}
}
