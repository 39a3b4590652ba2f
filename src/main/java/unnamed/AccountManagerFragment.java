/*
 * Shows the signed-in user's account page (user id, avatar, nickname, level and membership
 * status), with rows that open other pages, switch accounts or log out. onCreateView inflates the
 * layout once and registers for GET_USER_INFO_COMPLETE. onViewCreated then either starts a login,
 * when the user is not logged in and nothing was restored, or wires and fills the views; later
 * messages of that type fill or refresh them. The awaitingCrop flag lets onSaveInstanceState keep
 * the user info across a recreation during avatar cropping, and onViewCreated puts it back into
 * the application's user info before deciding whether to log in. Logout goes from a confirm dialog
 * through LogoutDialogListener and logout() to LogoutCallback, which posts goBack.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.activity.BaseAccountActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.crop.CropDialogActivity;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;

import org.json.JSONObject;

public class AccountManagerFragment extends ActivityAwarePage implements View.OnClickListener, MessageListener {
   /**
    * Saved-state keys. onSaveInstanceState() writes the two flags together, and the user info when it exists.
    */
   private static String saveNeedRecoverKey = "key_save_need_recover";
   /**
    * Key for the UserCenterInfo parcelable, which onViewCreated reads back with getParcelable.
    */
   private static String saveUserInfoKey = "key_save_user_info";
   /**
    * When this flag is restored as true, onViewCreated wires the views instead of calling login(),
    * even if the application's user info reports logged out.
    */
   private static String saveLoginStateKey = "key_save_login_state";
   /**
    * These view fields are assigned only in initViews; onReceiveMessage treats a null userIdText
    * as "initViews has not run yet".
    */
   private TextView userIdText;
   private ImageView avatarView;
   private TextView logoutButton;
   private TextView userNameText;
   private TextView userLevelText;
   private TextView vipText;
   /**
    * Set when the crop activity is started and cleared in onResume(). onSaveInstanceState() saves user info only while this
    * is true.
    */
   private boolean awaitingCrop = false;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      try {
         // An already inflated rootView is reused, so repeated onCreateView calls keep the same
         // view tree.
         if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_account_manager, container, false);
         }
      } catch (Exception e) {
         // If inflation fails, the page leaves and returns null before registering for messages,
         // so there is nothing to unregister later.
         this.goBack();
         return null;
      }

      // unRegisterMessagePump removes this registration.
      this.messagePump.register(Message3.MessageType.GET_USER_INFO_COMPLETE, this);
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // This stays false unless the saved state carries the recover flag.
      boolean userRecoverLogin = false;
      // Restore the user info saved before the page was recreated (e.g. while cropping the avatar)
      if(savedInstanceState != null && savedInstanceState.getBoolean(saveNeedRecoverKey, false)) {
         userRecoverLogin = savedInstanceState.getBoolean(saveLoginStateKey, false);
         Logger.debug("AccountManagerPage recreate#onCreate");
         UserCenterInfo info = savedInstanceState.getParcelable(saveUserInfoKey);
         // The saved copy is used only when the application has no user center info, so info
         // already present in the application wins.
         if(BrivoViaClientApplication.getAppInstance().getUserInfo().getUserCenterInfo() == null) {
            BrivoViaClientApplication.getAppInstance().getUserInfo().setUserCenterInfo(info);
            Logger.debug("AccountManagerPage recreate#setUserCenterInfo");
         }
      }

      // Example: on a fresh page with no login and no saved state, login() runs and the views stay
      // unwired until a GET_USER_INFO_COMPLETE message reaches onReceiveMessage. After a
      // recreation that restored the flags, initViews runs at once.
      if(!this.app.getUserInfo().isLoggedIn() && !userRecoverLogin) {
         AccountManager.getInstance().login();
      } else {
         this.initViews();
      }

      // LoginResultCallback sets the manual switch back to false after a successful login while a
      // request is still pending.
      if(LoginManager.isRequestPending()) {
         LoginManager.setManualSwitch(true);
      }

   }

   @Override
   protected void unRegisterMessagePump() {
      super.unRegisterMessagePump();
      this.messagePump.unregister(Message3.MessageType.GET_USER_INFO_COMPLETE, this);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // User info is written only while a crop is in progress and the user is logged in; in every
      // other case this class adds nothing to the bundle.
      if(this.awaitingCrop && BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
         Logger.debug("onSaveInstanceState");
         outState.putBoolean(saveNeedRecoverKey, true);
         outState.putBoolean(saveLoginStateKey, true);
         UserCenterInfo info = BrivoViaClientApplication.getAppInstance().getUserInfo().getUserCenterInfo();
         if(info == null) {
            return;
         }

         outState.putParcelable(saveUserInfoKey, info);
      }

      super.onSaveInstanceState(outState);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Ends the window in which onSaveInstanceState() saves user info.
      this.awaitingCrop = false;
   }

   /**
    * Wires the header and the item rows to onClick and caches the value views, then fills them.
    * This must run before refreshUserInfo, because that method writes to the fields assigned here.
    */
   private void initViews() {
      ((TextView)this.findView(R.id.header_title)).setText(this.getActivity().getString(R.string.account_manager_title));
      this.findView(R.id.header_right_button).setVisibility(View.GONE);
      this.findView(R.id.header_left_button).setOnClickListener(this);
      this.findView(R.id.account_avatar_item).setOnClickListener(this);
      this.findView(R.id.account_nickname_item).setOnClickListener(this);
      this.findView(R.id.account_level_item).setOnClickListener(this);
      this.findView(R.id.account_vip_item).setOnClickListener(this);
      this.findView(R.id.account_security_item).setOnClickListener(this);
      this.findView(R.id.account_switch_item).setOnClickListener(this);
      this.avatarView = (ImageView)this.findView(R.id.account_avatar);
      this.userIdText = (TextView)this.findView(R.id.account_user_id);
      this.logoutButton = (TextView)this.findView(R.id.account_logout);
      this.userNameText = (TextView)this.findView(R.id.account_nickname);
      this.userLevelText = (TextView)this.findView(R.id.account_level);
      this.vipText = (TextView)this.findView(R.id.account_vip);
      this.logoutButton.setOnClickListener(this);
      this.avatarView.setOnClickListener(this);
      this.refreshUserInfo();
   }

   /**
    * Writes nothing when the user is not logged in or the user center info is null, so the views
    * keep their previous text.
    */
   private void refreshUserInfo() {
      if(this.app.getUserInfo().isLoggedIn()) {
         UserCenterInfo info = this.app.getUserInfo().getUserCenterInfo();
         if(info == null) {
            return;
         }

         this.userIdText.setText(String.valueOf(this.app.getUserInfo().getUcid()));
         String avatarUrl = info.userInfo.getUserAvatarUrl();
         // One pixel size serves as both width and height of the loaded avatar, and the default
         // avatar drawable is also passed to the loader.
         int avatarPx = BrivoViaClientApplication.getAppInstance().getResources().getDimensionPixelSize(R.dimen.account_avatar_size);
         if(TextUtils.isEmpty(avatarUrl)) {
            this.avatarView.setImageResource(R.drawable.avatar_default);
         } else {
            ImageLoader.loadImage(this.avatarView, avatarUrl, avatarPx, avatarPx, 0.0F, R.drawable.avatar_default);
         }

         this.userNameText.setText(info.userInfo.userName);
         this.userLevelText.setText(info.userLevelInfo.levelName);
         // Membership text: null member info or status 0 shows vip_none; status 1 shows "VIP "
         // plus the grade (for example, grade 3 gives "VIP 3"); any other status shows
         // vip_expired.
         if(info.userMemberInfo != null && info.userMemberInfo.status != 0) {
            if(info.userMemberInfo.status == 1) {
               this.vipText.setText("VIP " + info.userMemberInfo.grade);
            } else {
               this.vipText.setText(this.app.getString(R.string.vip_expired));
            }
         } else {
            this.vipText.setText(this.app.getString(R.string.vip_none));
         }
      }

   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.header_left_button:
         // Leaving while still logged out tells listeners the state is UNLOGINED, with -1 as the
         // source.
         this.goBack();
         if(!this.app.getUserInfo().isLoggedIn()) {
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
         }
         break;
      case R.id.account_avatar_item:
         // Starts the crop activity with type 1.
         Intent cdi = new Intent(this.getActivity(), CropDialogActivity.class);
         cdi.putExtra("type", 1);
         this.startActivity(cdi);
         // Set after the crop starts, so onSaveInstanceState() can save user info if the page is recreated while
         // cropping.
         this.awaitingCrop = true;
         FragmentActivity activity = this.getActivity();
         // The instanceof test also rules out a null activity.
         if(activity != null && activity instanceof BaseAccountActivity) {
            ((BaseAccountActivity)activity).setNeedRecover(true);
         }
         break;
      case R.id.account_nickname_item:
         Navigator.openPage(this.getActivity(), 1063);
         break;
      case R.id.account_level_item:
         try {
            JsonUtils.switchToPage("browser", (JSONObject)null, "/user/task/privilege.html");
         } catch (Exception e) {
            Logger.error("AccountManagerPage#AccountManagerPage onClick btn_lv cause exception: " + e.toString());
         }
         break;
      case R.id.account_vip_item:
         try {
            JsonUtils.switchToPage("browser", (JSONObject)null, this.getString(R.string.account_vip_page));
         } catch (Exception e) {
            Logger.error("AccountManagerPage#AccountManagerPage onClick btn_vip cause exception: " + e.toString());
         }
         break;
      case R.id.account_security_item:
         Navigator.openPage(this.getActivity(), 1034);
         break;
      case R.id.account_switch_item:
         // Starts an account-switch login with a custom title. SlidePageCallback receives the
         // result and does nothing with it.
         LoginInfo loginInfo = new LoginInfo(1);
         loginInfo.setCustomTitle(this.getActivity().getString(R.string.switch_account_title));
         loginInfo.setTitle("slidepage");
         SlidePageCallback resultCallback = new SlidePageCallback(this, loginInfo);
         AccountManager.getInstance().pullLogin(resultCallback);
         break;
      case R.id.account_logout:
         // The dialog needs an activity; without one the click does nothing.
         if(this.getActivity() != null) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this.getActivity());
            dialog.setTitleText(this.app.getString(R.string.logout_title));
            dialog.setMessageTag("EXIT");
            dialog.setPositiveText(this.app.getString(R.string.confirm_ok));
            dialog.setNegativeText(this.app.getString(R.string.confirm_cancel));
            dialog.setMessageHtml(this.app.getString(R.string.logout_message));
            // Confirming calls logout(); cancelling does nothing.
            dialog.setCallback(new LogoutDialogListener(this));
            dialog.showDialog(true, false);
         }
      }

   }

   /**
    * Package-private so that LogoutDialogListener can call it. LogoutCallback posts goBack once
    * the account manager reports the logout as finished.
    */
   final void logout() {
      AccountManager.getInstance().logout(this.getActivity(), new LogoutCallback(this));
   }

   @Override
   public void goBack() {
      super.goBack();
   }

   @Override
   public boolean isAvailable() {
      return false;
   }

   @Override
   public void onReceiveMessage(Message3 msg) {
      // Messages are ignored unless isAdded() is true.
      if(this.isAdded()) {
         switch(msg.type) {
         case GET_USER_INFO_COMPLETE:
            // A null userIdText means the login path skipped initViews, so the views are wired
            // first; initViews also refreshes them.
            if(this.userIdText == null) {
               this.initViews();
            } else {
               this.refreshUserInfo();
            }
            break;
         default:
            break;
         }
      }

   }
}
