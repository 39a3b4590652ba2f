/*
 * Shows the recent visitors passed in the "param_guest_info" extra, or an empty view when there
 * are none. It records a show statistic of "y" or "n" to match. VisitorAdapter binds each
 * UserGuest to a recycled row with the name, the formatted visit time, a rounded avatar and a like
 * marker. Tapping a row opens that visitor's home page through Navigator, with their ucid and type
 * 6. The back button closes the page.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.model.parcel.userhomepage.UserGuest;
import app.velritia.cn.model.parcel.userhomepage.UserGuestInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoricalVisitorFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private View emptyView;
	private UserGuestInfo guestInfo;
	private VisitorAdapter visitorAdapter;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.historical_visitor_fragment,
					container, false);
		}

		// initViews runs on every onCreateView, even when rootView is reused, so the listeners,
		// adapter and statistic are set again each time.
		initViews();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initViews() {
		imageLoader = ImageLoader.getInstance();
		// Rounded-corner options shared by all rows. They are created here, before the adapter can
		// call displayImage.
		imageOptions = BitmapUtils.createRoundedDisplayOptions(4);

		findView(R.id.top_view_back).setOnClickListener(this);
		listView = (ListView) findView(R.id.list_likes);
		listView.setOnItemClickListener(this);
		emptyView = findView(R.id.view_empty_visitor);
		guestInfo = getExtras().getParcelable("param_guest_info");
		// A null guest info or an empty list shows the empty view. When guestInfo is non-null,
		// userGuestsList must be non-null too.
		if (guestInfo != null && guestInfo.userGuestsList.size() > 0) {
			StatManager.getInstance().addStatWithAllValues(
					"historicalvisitorshow", "wdzy_lsfk", "y",
					"");
			visitorAdapter = new VisitorAdapter(this.getBaseActivity(),
					guestInfo.userGuestsList);
			listView.setAdapter(visitorAdapter);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			StatManager.getInstance().addStatWithAllValues(
					"historicalvisitorshow", "wdzy_lsfk", "n",
					"");
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	class VisitorAdapter extends BaseAdapter {
		private List<UserGuest> guests;
		private Context context;

		/**
		 * A null list becomes an empty list. A non-null list is kept by reference, so the adapter
		 * reads whatever that list holds.
		 */
		public VisitorAdapter(Context context, List<UserGuest> data) {
			this.guests = new ArrayList<UserGuest>();

			if (data != null) {
				this.guests = data;
			}
			this.context = context;
		}

		@Override
		public int getCount() {
			return this.guests.size();
		}

		@Override
		public Object getItem(int position) {
			return getGuest(position);
		}

		public UserGuest getGuest(int position) {
			return this.guests.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VisitorViewHolder holder;
			// Rows are recycled: the child views are looked up once per inflated row and cached in
			// its tag.
			if (convertView == null) {
				holder = new VisitorViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.user_visitor_list_item, null);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.visitor_count);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.visitor_name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.visit_time);
				holder.likeCountView = (TextView) convertView
						.findViewById(R.id.like_count);
				holder.likeMark = convertView.findViewById(R.id.zan_icon);
				convertView.setTag(holder);
			} else {
				holder = (VisitorViewHolder) convertView.getTag();
			}
			// Null entries are skipped and nothing is bound for them.
			if (getGuest(position) != null) {
				holder.nameView.setText(getGuest(position).userName);
				holder.timeView.setText(TimeFormatter
						.formatTime(getGuest(position).visitTime));
				imageLoader.displayImage(getGuest(position).customAvatar,
						holder.avatar, imageOptions);
				// INVISIBLE rather than GONE keeps the space of the like count and mark, so rows
				// keep the same layout whether or not the visitor liked.
				if (getGuest(position).isLike) {
					holder.likeCountView.setVisibility(View.VISIBLE);
					holder.likeMark.setVisibility(View.VISIBLE);
				} else {
					holder.likeCountView.setVisibility(View.INVISIBLE);
					holder.likeMark.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}

	public class VisitorViewHolder {
		public ImageView avatar;
		public TextView nameView;
		public TextView timeView;
		public TextView likeCountView;
		public View likeMark;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// visitorAdapter is set only when the list is non-empty, which is also the only case in
		// which the list is visible and clickable.
		UserGuest guest = visitorAdapter.getGuest(position);
		Bundle bundle = new Bundle();
		bundle.putString("other_ucid", guest.ucid);
		bundle.putInt("type", 6);
		Navigator.navigateTo(app, 3000, bundle);
	}
}
