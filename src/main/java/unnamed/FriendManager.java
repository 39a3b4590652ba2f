/*
 * Process-wide singleton that issues friend requests through the application's RequestManager and
 * keeps FriendCache and registered listeners in step with user info. Each request method pairs a
 * factory-built request with a callback class from this package that reports to the caller's
 * RequestCallback. Adding a stranger chains checkAddPermission, FriendCheckCallback and
 * StrangerAddCallback. A 5004000 refusal detours through showAddConfirm, where JsonResultCallback
 * and ApiResultCallback carry the dialog result back into that chain.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.velritia.cn.activity.NGBaseFragmentActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 好友管理：
 * <li>提供远程请求方法</li>
 */
public class FriendManager implements MessageListener {
	/**
	 * The field is volatile so the double-checked lock in getInstance publishes a fully built
	 * instance.
	 */
	private static volatile FriendManager instance;
	private Context appContext;
	BrivoViaClientApplication app;
	private ArrayList<FriendChangeListener2> listeners;

	// Lets the callback classes reach the private confirm dialog
	static void accessShowAddConfirm(FriendManager manager, NGBaseFragmentActivity activity,
			RequestCallback callback) {
		manager.showAddConfirm(activity, callback);
	}

	// Lets the callback classes reach the private activity check
	static boolean accessIsActivityAlive(FriendManager manager, Activity activity) {
		return manager.isActivityAlive(activity);
	}

	public static FriendManager getInstance(Context context) {
		if (instance == null) {
			// The lock is taken on ImManager.class. The context is used only when the first call
			// creates the instance, and contexts passed on later calls are ignored.
			synchronized (ImManager.class) {
				if (instance == null) {
					instance = new FriendManager(context);
				}
			}
		}
		return instance;
	}

	private FriendManager(Context context) {
		// The application context is kept so the singleton holds on to no activity.
		this.appContext = context.getApplicationContext();
		this.app = BrivoViaClientApplication.getAppInstance();
		this.listeners = new ArrayList<FriendChangeListener2>();
	}

	/**
	 * 用户信息监听器
	 */
	public void addListener(FriendChangeListener2 listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeListener(FriendChangeListener2 listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	private void notifyListeners(BaseUserInfo oldUserInfo) {
		// Listeners run in registration order and each receives the record the cache held before
		// the change, which may be null.
		for (FriendChangeListener2 listener : listeners) {
			if (listener != null)
				listener.onFriendChanged(oldUserInfo);
		}

	}

	/**
	 * 加载某个用户信息
	 */
	public void loadUserInfo(long memberPuid, boolean refreshRemote,
			final ResultCallback3<BaseUserInfo> callback) {
		final Request request = ApiRequestFactory
				.createUserInfoRequest(memberPuid);
		RequestManager.RequestListener listener = new FriendInfoCallback(
				this, callback, memberPuid);
		// With refreshRemote, the same request is first executed with cache clearing and no
		// listener, then executed again with the FriendInfoCallback; the clear-cache flag stays
		// set for that second run too.
		if (refreshRemote) {
			request.setClearCacheEnabled(true);
			BrivoViaClientApplication.getAppInstance().getRequestManager()
					.execute(request, null);
		}
		BrivoViaClientApplication.getAppInstance().getRequestManager()
				.execute(request, listener);

	}

	public void updateFriend(BaseUserInfo userInfo) {
		if (userInfo != null) {
			// The cached friend is looked up by the incoming ucid. Only a record that differs by
			// equals is saved under the signed-in user and announced.
			FriendInfo oldUserInfo = FriendCache.getInstance().getFriends()
					.get(userInfo.getUcid());
			if (!userInfo.equals(oldUserInfo)) {
				long ownerUcid = BrivoViaClientApplication.getAppInstance()
						.getUserInfo().getUcid();
				FriendCache.getInstance()
						.saveFriend(ownerUcid, userInfo);
				notifyListeners(oldUserInfo);
			}
		}
	}

	/**
	 * 读取用户所有好友列表
	 */
	public void loadFriendList(boolean forceRemote,
			RequestCallback<List<FriendInfo>> callback) {
		FriendCache.getInstance().loadFriendList(forceRemote,
				callback);
	}

	public void checkFriend(long ucid, final RequestCallback<Boolean> callback) {
		// The request comes from createDeleteFriendRequest, and FriendAddCallback answers type
		// 40018 by removing the user from the friend cache.
		app.getRequestManager().execute(
				ApiRequestFactory.createDeleteFriendRequest(ucid),
				new FriendAddCallback(this, ucid,
						callback));
	}

	public void checkBlacklist(long ucid, final RequestCallback<Boolean> callback) {
		// The request comes from createIsFriendRequest, and BooleanResultCallback reports its
		// "result" boolean.
		app.getRequestManager().execute(
				ApiRequestFactory.createIsFriendRequest(ucid),
				new BooleanResultCallback(this, callback));
	}

	/**
	 * Will ask user confirm to operation
	 */
	private void showConfirmDialog(NGBaseFragmentActivity activity,
			String title, String description, RequestCallback<JSONObject> callback) {
		// The dialog receives its title and content as JSON. Its outcome comes back through
		// ApiResultCallback, which turns a false result into onFailure with code -1.
		JSONObject json = new JSONObject();
		JsonUtils2.putString(json, "title", title);
		JsonUtils2.putString(json, "content", description);
		activity.showDialogFragment(BindPhoneDialog.newInstance(R.layout.bind_phone_dialog,
				new ApiResultCallback(this, callback), json));
	}

	/**
	 * 加好友前检查权限
	 */
	public void checkAddPermission(final NGBaseFragmentActivity activity,
			RequestCallback<Boolean> callback) {
		app.getRequestManager().execute(ApiRequestFactory.createCheckCanApplyRequest(),
				new FriendCheckCallback(this, callback, activity));
	}

	/**
	 * Check whether an activity is alive
	 */
	private boolean isActivityAlive(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		// isDestroyed exists only from API 17, so older devices rely on the isFinishing test
		// alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Show a confirm window when the add permission check fails
	 */
	private void showAddConfirm(NGBaseFragmentActivity activity,
			RequestCallback<Boolean> callback) {
		String content = app.getString(R.string.im_add_friend_confirm);
		showConfirmDialog(activity, app.getString(R.string.notice_title), content,
				new JsonResultCallback(this, callback));
	}

	public void addStranger(final NGBaseFragmentActivity fragment,
			final StrangerInfo info, final RequestCallback<Boolean> callback) {
		// The permission check runs first, and StrangerAddCallback opens the stranger page only
		// after a true result.
		checkAddPermission(fragment, new StrangerAddCallback(this, info, callback));
	}
	
	/**
	 * 检测是否支持网聊
	 */
	public void checkImSupport(long puid, final RequestCallback<Integer> callback) {
		RequestManager.RequestListener listener = new ImSupportCallback(this, callback);
		app.getRequestManager().execute(ApiRequestFactory.createCheckIsSupportImRequest(puid), listener);
	}
	

	@Override
	public void onReceiveMessage(Message3 message) {

	}
}
