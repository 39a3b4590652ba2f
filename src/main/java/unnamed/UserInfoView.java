/*
 * Builds and drives the user-center panel: the constructor inflates the layout, wires click
 * handlers and subscribes to three event-bus message types, and refreshUserInfo fills the views
 * from the application's cached UserCenterInfo, switching between logged-in and guest layouts.
 * Messages trigger refreshes and message-dot updates; onRelease drops the subscriptions. Gated
 * entries open at once when logged in; otherwise they pull a login prompt whose callback opens
 * them on success. Check-in and page-info requests report back through the RequestListener
 * methods, and the privilege and task red dots keep per-user JSON state in preferences.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.usercenter.CheckInCombineInfo;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.net.model.ResultState;

import org.json.JSONObject;

/**
 * Serves as click listener for each view it wires, as request listener for the check-in (type
 * 10013) and page-info (type 50061) requests, and as the event-bus subscriber.
 */
public class UserInfoView implements View.OnClickListener, RequestManager.RequestListener, MessageListener {

    private Context context;

    /**
     * Shown when the about entry starts the page-info request, and cancelled on both the success
     * and the error path of that request.
     */
    private LoadingDialog loadingDialog;

    private View rootView;
    private TextView nameText;
    private ImageView avatarView;
    private ImageView memberBadge;
    private TextView levelText;
    private ProgressBar levelProgress;
    private TextView coinText;
    /**
     * uPointText and chargeButton are package-visible so ExpandTouchAreaTask can read their hit
     * rects and enlarge their touch areas.
     */
    TextView uPointText;
    TextView chargeButton;
    private TextView checkInButton;
    private TextView checkInStatusText;
    private TextView taskText;
    private TextView privilegeText;
    private View gradeEntry;
    private View taskEntry;

    private ImageView privilegeRedDot;
    private ImageView taskRedDot;

    /**
     * userLayout and guestLayout are swapped with INVISIBLE, so the hidden one keeps its space,
     * while the check-in and task sections use GONE for guests.
     */
    private View userLayout;
    private View guestLayout;
    private View checkInSection;
    private View taskSection;

    /**
     * Forum message red dot, visible while MainActivity.forumMessageCount is above zero.
     */
    private View messageDot;

    private BrivoViaClientApplication app;

    /**
     * The loading dialog is created once here and reused by each about click.
     */
    public UserInfoView(Context context) {
        this.context = context;
        this.app = BrivoViaClientApplication.getAppInstance();

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loadingDialog = UiHelper.createLoadingDialog(context, context.getResources().getString(R.string.loading));

        // Inflated with no parent, so the caller attaches the view obtained from getRootView.
        rootView = inflater.inflate(R.layout.userinfo, null);

        rootView.findViewById(R.id.user_login).setOnClickListener(this);
        rootView.findViewById(R.id.my_gift_lv).setOnClickListener(this);
        rootView.findViewById(R.id.my_halo).setOnClickListener(this);
        rootView.findViewById(R.id.my_msg).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        rootView.findViewById(R.id.my_concern).setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        guestLayout = rootView.findViewById(R.id.login_container);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_user_logo);
        avatarView.setOnClickListener(this);
        userLayout = rootView.findViewById(R.id.user_detail_info);
        memberBadge = (ImageView) rootView.findViewById(R.id.iv_member_badge);
        levelText = (TextView) rootView.findViewById(R.id.tv_user_level);
        levelProgress = (ProgressBar) rootView.findViewById(R.id.pb_level_progress);
        coinText = (TextView) rootView.findViewById(R.id.tv_coin);
        uPointText = (TextView) rootView.findViewById(R.id.user_u_point);
        uPointText.setOnClickListener(this);
        checkInButton = (TextView) rootView.findViewById(R.id.btn_check);
        checkInButton.setOnClickListener(this);
        chargeButton = (TextView) rootView.findViewById(R.id.charge_btn);
        chargeButton.setOnClickListener(this);
        checkInStatusText = (TextView) rootView.findViewById(R.id.tv_checkin_status);
        checkInSection = rootView.findViewById(R.id.checkin_section);
        gradeEntry = rootView.findViewById(R.id.lv_privilege);
        privilegeText = (TextView) rootView.findViewById(R.id.tv_privilege);
        taskText = (TextView) rootView.findViewById(R.id.tv_task);
        privilegeRedDot = (ImageView) rootView.findViewById(R.id.privilege_reddot);
        taskRedDot = (ImageView) rootView.findViewById(R.id.task_reddot);
        taskEntry = rootView.findViewById(R.id.my_task);
        gradeEntry.setOnClickListener(this);
        taskEntry.setOnClickListener(this);
        messageDot = rootView.findViewById(R.id.red_dot);
        taskSection = rootView.findViewById(R.id.task_section);

        // 有论坛消息时显示红点
        int forumMsgCount = MainActivity.forumMessageCount;
        // Sets only the initial dot state from the shared static count; later changes arrive as
        // FORUM_MESSAGE_COUNT_CHANGED messages.
        if (forumMsgCount > 0) {
            messageDot.setVisibility(View.VISIBLE);
        }

        // From here the event bus holds this object; each registration has a matching unregister
        // in onRelease, which must run when the panel is discarded.
        app.getEventBus().register(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
        app.getEventBus().register(Message3.MessageType.GET_USER_INFO_COMPLETE, this);
        app.getEventBus().register(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, this);

        // Posted rather than run now, so the hit rects are read on a later pass of the UI thread's
        // queue, after the inflated views have had a chance to be laid out.
        userLayout.post(new ExpandTouchAreaTask(this));
    }

    /**
     * The argument is ignored; any call simply re-renders from the cached user info.
     */
    public void onUserInfoUpdated(Object o) {
        refreshUserInfo();
    }

    public void onRelease() {
        app.getEventBus().unregister(Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
        app.getEventBus().unregister(Message3.MessageType.GET_USER_INFO_COMPLETE, this);
        app.getEventBus().unregister(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Dispatches on the request type; types other than 10013 and 50061 are ignored.
        switch (request.getRequestType()) {
            case 10013:
                // The bundle needs the class loader of the parcelable type before getParcelable
                // can unmarshal it; the same is done again before reading the check-in info.
                resultData.setClassLoader(ResultState.class.getClassLoader());
                ResultState resultState = resultData.getParcelable("result_state_info");
                if (resultState != null) {
                    // Code 2000000 marks a successful check-in and shows the reward toast. Any
                    // other code shows the server's msg as an error toast, and a missing result
                    // state shows a generic failure toast.
                    if (resultState.code == 2000000) {
                        //签到成功
                        resultData.setClassLoader(CheckInCombineInfo.class.getClassLoader());
                        CheckInCombineInfo combineInfo = resultData.getParcelable("checkin_info");
                        if (combineInfo != null && combineInfo.checkInInfo != null) {
                            showRewardToast(combineInfo.checkInInfo.rewardCoin, combineInfo.checkInInfo.checkInDays, combineInfo.checkInInfo.nextRewardCoin);
                        }
                    } else {
                        ToastUtil.showMessageWithLevel(resultState.msg, ToastUtil.Level.ERROR);
                    }
                } else {
                    //签到未成功
                    ToastUtil.showMessageWithLevel(app.getString(R.string.signin_failed), ToastUtil.Level.ERROR);
                }
                // Runs on every outcome, so the button leaves the in-progress label and disabled
                // state set by the btn_check click and is re-rendered from the cached info.
                refreshUserInfo();
                break;
            case 50061:
                UiHelper.cancelDialog(loadingDialog);
                // The page-info result supplies a url that is opened through navigation target
                // 1008 under the key url; a null bundle only dismisses the dialog.
                if (resultData != null) {
                    String url = resultData.getString("url");
                    Navigator.navigateWithParam(this.context, 1008, "url", url);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        // Errors mirror the success path: a failed check-in re-renders and then shows a failure
        // toast, and a failed page-info request dismisses the dialog and shows its own failure
        // toast.
        switch (request.getRequestType()) {
            case 10013:
                refreshUserInfo();
                ToastUtil.showMessageWithLevel(app.getString(R.string.signin_failed), ToastUtil.Level.ERROR);
                break;
            case 50061:
                UiHelper.cancelDialog(loadingDialog);
                ToastUtil.showMessageWithLevel(app.getString(R.string.get_page_info_failed), ToastUtil.Level.ERROR);
                break;
        }
    }

    public void showRewardToast(int rewardCoin, int checkInDays, int nextRewardCoin) {
        LayoutInflater inflater = null;
        View view = null;
        // An OutOfMemoryError while inflating is logged and leaves view null, in which case no
        // toast is shown.
        try {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.checkin_toast, null);
        } catch (OutOfMemoryError e) {
            Logger.logException(e);
        }
        if (context == null || view == null) {
            return;
        }
        TextView tv_reward = (TextView) view.findViewById(R.id.checkin_reward);
        // The first line formats rewardCoin; the second formats checkInDays and then
        // nextRewardCoin, an order the string resources must match. For example, rewardCoin 10,
        // days 3 and next 15 fill the placeholders as 10, then 3 and 15.
        tv_reward.setText(String.format(context.getResources().getString(R.string.check_in_msg_toast1), rewardCoin));
        TextView tv_tomorrow_coin = (TextView) view.findViewById(R.id.tomorrow_coin);
        tv_tomorrow_coin.setText(String.format(context.getResources().getString(R.string.check_in_msg_toast2), checkInDays, nextRewardCoin));
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    final void refreshUserInfo() {
        // Logged in with no cached UserCenterInfo changes nothing, so the panel keeps what it last
        // showed until a later refresh finds the info.
        if (app.getUserInfo().isLoggedIn()) {
            UserCenterInfo userCenterInfo = app.getUserInfo().getUserCenterInfo();
            if (userCenterInfo != null) {
                String avatar = userCenterInfo.userInfo.getUserAvatarUrl();
                // The same pixel size is used for width and height, so the avatar is requested as
                // a square; an empty url shows the default avatar directly.
                int width = BrivoViaClientApplication.getAppInstance().getResources().getDimensionPixelSize(R.dimen.userinfo_item_avatar_width);
                if (TextUtils.isEmpty(avatar)) {
                    avatarView.setImageResource(R.drawable.default_avatar_large);
                } else {
                    ImageLoader.display(avatarView, avatar, width, width, 0.0F, R.drawable.default_avatar_large);
                }
                userLayout.setVisibility(View.VISIBLE);
                guestLayout.setVisibility(View.INVISIBLE);
                checkInSection.setVisibility(View.VISIBLE);
                taskSection.setVisibility(View.VISIBLE);

                String username = userCenterInfo.userInfo.userName;
                // An empty user name falls back to the nickname held by AccountManager.
                if (TextUtils.isEmpty(username)) {
                    username = AccountManager.getInstance().getNickname();
                }
                nameText.setText(username);
                // Level 3 renders as LV3; levelUpProgress is passed to the bar unchanged.
                levelText.setText(String.format("LV%d", userCenterInfo.userLevelInfo.level));
                levelProgress.setProgress(userCenterInfo.userLevelInfo.levelUpProgress);

                coinText.setText(String.format(app.getResources().getString(R.string.coin_str), userCenterInfo.userCoinInfo.coin));
                // An empty uPoint string is shown as 0 instead of leaving the placeholder blank.
                uPointText.setText(String.format(app.getResources().getString(R.string.upoint_str), TextUtils.isEmpty(userCenterInfo.userUPointInfo.uPoint) ? "0" : userCenterInfo.userUPointInfo.uPoint));
                Resources resources = this.context.getResources();
                // A nextRewardCoin of 0 hides the status line and shows the claimable button style
                // without checking checkIn.
                if (userCenterInfo.userCheckInfo.nextRewardCoin != 0) {
                    checkInStatusText.setVisibility(View.VISIBLE);
                    // checkIn false here is the already-claimed state, matching btn_check, which
                    // sends a request only when checkIn is true. Example: checkInDays 3 and
                    // nextRewardCoin 20 give 已连续领铜币3天咯~明日可领20铜币; with 0 days, only the 明日可领20铜币
                    // part remains.
                    if (!userCenterInfo.userCheckInfo.checkIn) {
                        checkInButton.setText("已领取");
                        checkInButton.setClickable(false);
                        if (null != resources) {
                            checkInButton.setTextColor(resources.getColor(R.color.checkin_color));
                        }
                        checkInButton.setBackgroundResource(R.drawable.btn_settings_normal);
                        checkInStatusText.setVisibility(View.VISIBLE);
                        String desc = "明日可领" + userCenterInfo.userCheckInfo.nextRewardCoin + "铜币";
                        if (userCenterInfo.userCheckInfo.checkInDays != 0) {
                            desc = "已连续领铜币" + userCenterInfo.userCheckInfo.checkInDays + "天咯~" + desc;
                        }
                        checkInStatusText.setText(desc);
                    } else {
                        // Claimable state: the status line shows today's rewardCoin, with the same
                        // streak prefix when checkInDays is non-zero.
                        checkInButton.setClickable(true);
                        checkInButton.setText("马上领");
                        if (null != resources) {
                            checkInButton.setTextColor(resources.getColor(R.color.white));
                        }
                        checkInButton.setBackgroundResource(R.drawable.btn_more_bg);
                        String desc = "今日可领" + userCenterInfo.userCheckInfo.rewardCoin + "铜币";
                        if (userCenterInfo.userCheckInfo.checkInDays != 0) {
                            desc = "已连续领铜币" + userCenterInfo.userCheckInfo.checkInDays + "天咯~" + desc;
                        }
                        checkInStatusText.setText(desc);
                    }
                } else {
                    checkInButton.setClickable(true);
                    checkInButton.setText("马上领");
                    if (null != resources) {
                        checkInButton.setTextColor(resources.getColor(R.color.white));
                    }
                    checkInButton.setBackgroundResource(R.drawable.btn_more_bg);
                    checkInStatusText.setVisibility(View.GONE);
                }
                if (userCenterInfo.userLevelInfo.level == 1) {
                    // 1级时不显示特权提示
                    privilegeText.setText("");
                } else if (userCenterInfo.userPrivilegeInfo.unGetPrivilege > 0) {
                    // 如果可领取特权大于0, 则提示可领取特权
                    privilegeText.setText(String.format(app.getResources().getString(R.string.has_unget_privilege), userCenterInfo.userPrivilegeInfo.unGetPrivilege));
                } else {
                    // 否则提示没有可领取的特权
                    privilegeText.setText(String.format(app.getResources().getString(R.string.no_more_unget_privilege)));
                }
                // Also persists the current level and count, so the next refresh can tell whether
                // both have risen.
                updatePrivilegeRedDot(userCenterInfo.userLevelInfo.level, userCenterInfo.userPrivilegeInfo.unGetPrivilege);

                // 任务
                if (userCenterInfo.userTaskInfo.incompleteCount > 0) {
                    taskText.setText(String.format(app.getResources().getString(R.string.has_incomplete_task), userCenterInfo.userTaskInfo.incompleteCount));
                } else {
                    taskText.setText(app.getResources().getString(R.string.no_more_incomplete_task));
                }
                // The task dot needs incomplete tasks and no task-list click recorded for today.
                updateTaskRedDot(userCenterInfo.userTaskInfo.incompleteCount > 0);

                // Only member status 1 shows the badge; any other value hides it.
                if (userCenterInfo.userMemberInfo.status == 1) {
                    memberBadge.setVisibility(View.VISIBLE);
                } else {
                    memberBadge.setVisibility(View.GONE);
                }
            }
        } else {
            // Guests get the default avatar and the login area; the logged-in views keep their
            // last values and are only hidden along with userLayout.
            avatarView.setImageResource(R.drawable.default_avatar_large);
            userLayout.setVisibility(View.INVISIBLE);
            guestLayout.setVisibility(View.VISIBLE);
            // 游客隐藏签到与任务区域
            checkInSection.setVisibility(View.GONE);
            taskSection.setVisibility(View.GONE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    final void openMyGift() {
        // Opens the gift page on tab index 4. A failure building the params or switching pages is
        // logged, and the stat counter is incremented either way.
        try {
            JSONObject params = new JSONObject();
            params.put("tabIndex", 4);
            JsonUtils.switchToPage("gift", params, null);
        } catch (Exception e) {
            Logger.logError("UserInfo#UserInfo onClick my_gift_lv cause exception: " + e.toString());
        }
        StatManager.getInstance().incrementCount("btn_mygifts`wdyx``");
    }

    final void openMyThread() {
        JsonUtils.switchToPage("my_thread", null, null);
        StatManager.getInstance().incrementCount("btn_myactivities`wdyx``");
    }

    final void openMessages() {
        // The shared count is reset before navigating, so a panel built later starts without the
        // dot; the page address differs when Logger.isDebug() is true.
        MainActivity.forumMessageCount = 0;
        JsonUtils.switchToPage("forum", null, Logger.isDebug() ?
                "http://myspace.test4.portal.example/message/index?pageType=forum" : "http://myspace.portal.example/message/index");
        StatManager.getInstance().incrementCount("btn_notifications`wdyx``");
        messageDot.setVisibility(View.GONE);
    }


    final void openMyConcern() {
        Navigator.navigateTo(this.context, 1028);
        StatManager.getInstance().incrementCount("btn_myconcern`wdyx``");
    }

    private void openPrivilegePage() {
        try {
            // Both browser entries pass only a relative path; exceptions are logged rather than
            // thrown out of onClick.
            JsonUtils.switchToPage("browser", null, "/user/task/privilege.html");
        } catch (Exception e) {
            Logger.logError("UserInfo#UserInfo onClick lv_privilege cause exception: " + e.toString());
        }
    }

    private void openMyTaskPage() {
        try {
            JsonUtils.switchToPage("browser", null, "/user/task/myTask.html");
        } catch (Exception e) {
            Logger.logError("UserInfo#UserInfo onClick my_task cause exception: " + e.toString());
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // ACCOUNT_STATUS_CHANGE carries a Pair2 whose first item is the login state. Login, logout
        // and nickname updates re-render the panel, and a login also posts
        // TAB_USERCENTER_REDPOINT_STATE with no payload.
        if (message.type == Message3.MessageType.ACCOUNT_STATUS_CHANGE) {
            Pair2 stateAndData = (Pair2) message.payload;
            if (stateAndData.first == LoginEnums.LoginState.LOGINED || stateAndData.first == LoginEnums.LoginState.UNLOGINED
                    || stateAndData.first == LoginEnums.LoginState.UPDATE_NICKNAME) {
                refreshUserInfo();
            }
            if (stateAndData.first == LoginEnums.LoginState.LOGINED) {
                BrivoViaClientApplication.getAppInstance().getEventBus()
                        .postMessage(Message3.MessageType.TAB_USERCENTER_REDPOINT_STATE, null);
            }
        } else if (message.type == Message3.MessageType.GET_USER_INFO_COMPLETE) {
            refreshUserInfo();
        } else if (message.type == Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED) {
            // The payload must be an Integer; the count is stored in the shared static field that
            // the constructor and openMessages also use.
            MainActivity.forumMessageCount = (int) message.payload;
            if (MainActivity.forumMessageCount > 0) {
                messageDot.setVisibility(View.VISIBLE);
            } else {
                messageDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click and null when nothing is cached; the btn_check, lv_privilege and
        // my_task cases check for that before use.
        UserCenterInfo info = app.getUserInfo().getUserCenterInfo();
        switch (v.getId()) {
            case R.id.user_login:
            case R.id.iv_user_logo:
                // Logged-in users go to navigation target 3001; guests get a login prompt whose
                // CheckInCallback re-renders the panel on success.
                if (app.getUserInfo().isLoggedIn()) {
                    Navigator.navigateTo(context, 3001);
                    StatManager.getInstance().addStatWithAllValues("detail_myhome", "wdyx_all", "", "");
                } else {
                    AccountManager.getInstance().pullLogin(new CheckInCallback(this, buildCheckInTask()));
                }
                break;
            case R.id.user_u_point:
                // U-point and charge both open target 1080 and differ only in upoint_params: index
                // versus recharge.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("upoint_params", "index");
                    Navigator.navigateWithBundle(this.context, 1080, bundle);
                    StatManager.getInstance().addStatWithAllValues("btn_paycenter", "wdyx_all", "", "");
                } catch (Exception e) {
                    Logger.logError("UserInfo#UserInfo onClick user_u_point cause exception: " + e.toString());
                }
                break;
            case R.id.charge_btn:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("upoint_params", "recharge");
                    Navigator.navigateWithBundle(this.context, 1080, bundle);
                    StatManager.getInstance().addStatWithAllValues("btn_pay", "wdyx_all", "", "");
                } catch (Exception e) {
                    Logger.logError("UserInfo#UserInfo onClick charge_btn cause exception: " + e.toString());
                }
                break;
            // Each gated entry follows the same pattern: it opens directly when logged in,
            // otherwise it passes a fresh LoginInfo and a callback that opens the same page after
            // a successful login.
            case R.id.my_gift_lv:
                if (app.getUserInfo().isLoggedIn()) {
                    this.openMyGift();
                } else {
                    AccountManager.getInstance().pullLogin(new MyGiftCallback(this, buildCheckInTask()));
                }
                break;
            case R.id.my_halo:
                if (app.getUserInfo().isLoggedIn()) {
                    this.openMyThread();
                } else {
                    AccountManager.getInstance().pullLogin(new MyThreadCallback(this, buildCheckInTask()));
                }
                break;
            case R.id.my_msg:
                if (app.getUserInfo().isLoggedIn()) {
                    this.openMessages();
                } else {
                    AccountManager.getInstance().pullLogin(new MessagesCallback(this, buildCheckInTask()));
                }
                break;
            case R.id.my_concern:
                if (app.getUserInfo().isLoggedIn()) {
                    this.openMyConcern();
                } else {
                    AccountManager.getInstance().pullLogin(new ConcernCallback(this, buildCheckInTask()));
                }
                break;
            case R.id.about:
                // The dialog stays up until the page-info request finishes or fails.
                loadingDialog.show();
                BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createPageInfoRequest(), this);
                break;
            case R.id.btn_check:
                // Runs only while a claim is available. The button is disabled and relabelled
                // before the request, so further taps do nothing until refreshUserInfo re-renders
                // it.
                if (null != info && info.userCheckInfo.checkIn) {
                    Resources resources = this.context.getResources();
                    if (null != resources) {
                        this.checkInButton.setTextColor(resources.getColor(R.color.white));
                    }
                    this.checkInButton.setText("领取中");
                    this.checkInButton.setClickable(false);
                    BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createCombineSerialRequest10013(), this);
                    StatManager.getInstance().incrementCount("btn_register`wdyx_qd``");
                }
                break;
            case R.id.lv_privilege:
                // With cached info, marks the privilege dot as read in preferences and posts
                // TAB_USERCENTER_REDPOINT_STATE; the page opens and is counted even without info.
                if (info != null) {
                    // 置红点为不显示
                    dismissPrivilegeRedDot();
                    BrivoViaClientApplication.getAppInstance().getEventBus().postMessage(Message3.MessageType.TAB_USERCENTER_REDPOINT_STATE, null);
                }
                this.openPrivilegePage();
                StatManager.getInstance().incrementCount("detail_grade`wdyx_djtq``");
                break;
            case R.id.my_task:
                // A click time is stored only when incomplete tasks exist, which suppresses the
                // dot for the rest of that day; with no incomplete tasks, the dot is just hidden.
                if (info != null) {
                    hideTaskRedDot(info.userTaskInfo.incompleteCount > 0);
                    BrivoViaClientApplication.getAppInstance().getEventBus().postMessage(Message3.MessageType.TAB_USERCENTER_REDPOINT_STATE, null);
                }
                this.openMyTaskPage();
                StatManager.getInstance().incrementCount("detail_task`wdyx_wdrw``");
                break;
        }
    }

    private LoginInfo buildCheckInTask() {
        // Each call builds a new LoginInfo for the login prompt, with the check-in tip as its
        // custom title, and increments a stat counter, so each guest click on a gated entry counts
        // once.
        LoginInfo loginInfo = new LoginInfo(1);
        String nicknameStr = this.context.getString(R.string.login_tip_checkin);
        loginInfo.setCustomTitle(nicknameStr);
        loginInfo.setContent("");
        loginInfo.setTitle("floatview");
        StatInfo statInfo = new StatInfo();
        statInfo.a1 = "wdyx_dltc";
        loginInfo.setStatInfo(statInfo);
        StatManager.getInstance().incrementCount("btn_signin`wdyx_dltc``");
        return loginInfo;
    }


    /**
     * 刷新“特权”后面的红点
     * @param level        等级
     * @param unGetPrivilege 未领取特权数
     */
    private void updatePrivilegeRedDot(int level, int unGetPrivilege) {
        // 缓存数据的key
        String key = "pref_key_has_new_privilege_" + currentUserId();
        // State is a JSON string under a per-user key holding clicked, last level and last
        // unclaimed count; a missing value starts from false, 0 and 0.
        String user_info_str = app.getPreferences().getString(key, null);
        // 对缓存数据的键值赋初始值（未读为false，上次等级为0，上次未领取特权为0）
        boolean readThisTime = false;
        int last_level = 0;
        int last_unget_privilege = 0;
        // 如果缓存数据不为空，则对readThisTime等变量赋值
        JSONObject user_info = JsonUtils2.parseJson(user_info_str);
        if (user_info != null) {
            last_level = user_info.optInt("pref_key_last_level");
            last_unget_privilege = user_info.optInt("pref_key_unget_privilege");
            readThisTime = user_info.optBoolean("pref_key_clicked");
        }
        // 如果等级上升、未领取特权数量也上升了，就设置下次显示
        if (level > last_level && unGetPrivilege > last_unget_privilege) {
            // Example: with stored level 2, count 1 and clicked set, a render at level 3 with
            // count 2 shows the dot, while level 3 with count 1 stays hidden because both must
            // rise.
            readThisTime = false;
        }
        // 未读且有未领取的特权时才显示
        boolean show = !readThisTime && unGetPrivilege > 0;
        // 显示与隐藏
        privilegeRedDot.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // 缓存最新的用户信息（需要隐藏时按照缓存的读取情况进行隐藏）
        if (user_info == null) {
            user_info = new JSONObject();
        }
        // Written back on each refresh, so the next comparison is made against this render's level
        // and count; commit writes synchronously.
        JsonUtils2.putValue(user_info, "pref_key_clicked", readThisTime);
        JsonUtils2.putValue(user_info, "pref_key_last_level", level);
        JsonUtils2.putValue(user_info, "pref_key_unget_privilege", unGetPrivilege);
        app.getPreferences().edit().putString(key, user_info.toString()).commit();
    }

    /**
     * 隐藏“特权“字样后面的小红点
     */
    private void dismissPrivilegeRedDot() {
        // Hides the dot at once, then sets clicked to true in the stored JSON, so later refreshes
        // keep it hidden until level and count both rise.
        privilegeRedDot.setVisibility(View.INVISIBLE);

        // 缓存数据的key
        String key = "pref_key_has_new_privilege_" + currentUserId();
        String user_info_str = app.getPreferences().getString(key, null);
        // 将缓存中的内容重新覆盖一下，设置read为true即可
        JSONObject user_info = JsonUtils2.parseJson(user_info_str);
        JsonUtils2.putValue(user_info, "pref_key_clicked", true);
        app.getPreferences().edit().putString(key, user_info != null ? user_info.toString() : null).commit();
    }

    /**
     * 刷新“任务”后面的红点
     * @param hasIncompleteTask 是否有未完成的任务
     */
    private void updateTaskRedDot(boolean hasIncompleteTask) {
        // 缓存数据的key
        String key = "pref_key_incomplete_task_" + currentUserId();
        // Only reads preferences; the click time is written by hideTaskRedDot.
        String user_info_str = app.getPreferences().getString(key, null);
        // 上次点击任务列表的时间
        long last_click_time = 0L;
        // 如果缓存数据不为空，则对上次点击时间赋值
        JSONObject user_info = JsonUtils2.parseJson(user_info_str);
        if (user_info != null) {
            last_click_time = user_info.optLong("pref_key_last_click_time");
        }
        boolean show = false;
        // 如果有未完成的任务、且当天没有点击
        if (hasIncompleteTask && (last_click_time == 0
                || !JsonUtils2.isSameDay(last_click_time, System.currentTimeMillis()))) {
            // Example: with incomplete tasks and a last click yesterday, the dot shows again
            // today; a click earlier today keeps it hidden.
            show = true;
        }
        // 刷新Task的小红点
        taskRedDot.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 隐藏“任务“字样后面的小红点
     * @param thisTimeClick 这次是否点击了任务列表
     */
    private void hideTaskRedDot(boolean thisTimeClick) {
        // The dot is hidden on every call; the current time is stored only when thisTimeClick is
        // true, and updateTaskRedDot later compares it by calendar day.
        taskRedDot.setVisibility(View.INVISIBLE);
        if (thisTimeClick) {
            // 将这次点击的时间记录到缓存中
            String key = "pref_key_incomplete_task_" + currentUserId();
            String user_info_str = app.getPreferences().getString(key, null);
            // 将缓存中的内容重新覆盖一下，设置last_click_time为现在即可
            JSONObject user_info = JsonUtils2.parseJson(user_info_str);
            if (user_info == null) {
                user_info = new JSONObject();
            }
            JsonUtils2.putValue(user_info, "pref_key_last_click_time", System.currentTimeMillis());
            app.getPreferences().edit().putString(key, user_info != null ? user_info.toString() : null).commit();
        }
    }

    /**
     * 获取当前用户ID
     */
    private static long currentUserId() {
        // Both preference keys end with this id, so each account keeps separate red-dot state on
        // the same device.
        return BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
    }
}
