/*
 * Lets the user edit their nickname and send it to the server. The confirm button starts disabled,
 * and NicknameTextWatcher enables it once the trimmed text differs from the original. On confirm,
 * the name is checked for emptiness and for a display length of 2 to 20, where wide characters
 * count as two. Request 10016 then runs with this fragment as its listener while a saving dialog
 * shows. Results that arrive while the fragment is not resumed are stored and replayed from
 * onResume; a success code shows the server message and leaves the page.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.net.model.ResultState;

public class ChangeNicknameFragment extends ActivityAwarePage implements View.OnClickListener, RequestManager.RequestListener {
   ImageView clearButton;
   private LoadingDialog progressDialog;
   /**
    * Set only when user center info exists; the watcher, which is attached under the same
    * condition, compares the trimmed text against it.
    */
   String originalNickname;
   EditText nicknameEdit;
   Button confirmButton;
   private Request pendingRequest;
   private Bundle pendingResultData;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.uc_change_nickname_fragment_layout, container, false);
      }

      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ((TextView)this.findView(R.id.header_title)).setText("修改昵称");
      this.findView(R.id.header_left_button).setOnClickListener(this);
      this.findView(R.id.header_right_button).setOnClickListener(this);
      this.clearButton = (ImageView)this.findView(R.id.uc_clear_button);
      this.clearButton.setOnClickListener(this);
      // The header's right button, already given a click listener above, serves as the confirm
      // button.
      this.confirmButton = (Button)this.findView(R.id.header_right_button);
      this.confirmButton.setText("完成");
      this.confirmButton.setVisibility(View.VISIBLE);
      this.confirmButton.setEnabled(false);
      this.nicknameEdit = (EditText)this.findView(R.id.uc_nickname_edit);
      UserCenterInfo userCenterInfo = this.app.getUserInfo().getUserCenterInfo();
      // Without user center info the field stays empty, no watcher is attached, and confirm stays
      // disabled.
      if(userCenterInfo != null) {
         this.originalNickname = userCenterInfo.userInfo.userName;
         this.nicknameEdit.setText(this.originalNickname);
         this.nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
         UiHelper.focusInput(this.nicknameEdit);
      }

   }

   // Wide (CJK / full-width) characters count as two
   protected int getDisplayLength(String string) {
      int result = 0;

      // Example: "ab" gives 2, and a single CJK ideograph also gives 2, so one such character
      // meets the minimum of 2.
      for(int i = 0; i < string.length(); ++i) {
         if(isWideChar(string.charAt(i))) {
            result += 2;
         } else {
            ++result;
         }
      }

      return result;
   }

   /**
    * Returns true for the listed CJK and full-width blocks and also for General Punctuation, so
    * characters from that block count as two as well.
    */
   protected static boolean isWideChar(char ch) {
      Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
      return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == Character.UnicodeBlock.GENERAL_PUNCTUATION || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.header_left_button:
         this.goBack();
         break;
      case R.id.header_right_button:
         UiHelper.hideKeyboard(this.nicknameEdit);
         // The text is trimmed before the checks, so spaces alone count as empty; the trimmed
         // value is what gets sent.
         String nickName = this.nicknameEdit.getText().toString().trim();
         if(TextUtils.isEmpty(nickName)) {
            ToastUtil.showMessage("昵称不能为空");
            return;
         }

         // Example: "a" (length 1) is rejected as too short, and eleven CJK ideographs (length 22)
         // are rejected as too long.
         if(this.getDisplayLength(nickName) < 2) {
            ToastUtil.showMessage("昵称长度在2~20个字符之间");
            return;
         }

         if(this.getDisplayLength(nickName) > 20) {
            ToastUtil.showMessage("昵称太长咯~换个试试");
            return;
         }

         // The dialog is stored in progressDialog so that either result callback can dismiss it.
         BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createCombineSerialRequest10016(nickName), this);
         this.progressDialog = UiHelper.createLoadingDialog(this.getActivity(), this.getActivity().getResources().getString(R.string.saving));
         UiHelper.showDialog(this.progressDialog);
         break;
      case R.id.uc_clear_button:
         this.nicknameEdit.setText("");
      }

   }

   @Override
   public void onRequestFinished(Request request, Bundle resultData) {
      // Results that arrive while not resumed are held and delivered from onResume().
      if(this.isResumed()) {
         switch(request.getRequestType()) {
         case 10016:
            if(this.progressDialog != null) {
               UiHelper.dismissDialog(this.progressDialog);
               this.progressDialog = null;
            }

            // The class loader is set so the ResultState parcelable can be unmarshalled from the
            // bundle.
            resultData.setClassLoader(ResultState.class.getClassLoader());
            ResultState resultState;
            if((resultState = resultData.getParcelable("result_state_info")) != null) {
               // Code 2000000 is the success case; any other code shows the server message as an
               // error.
               if(resultState.code == 2000000) {
                  ToastUtil.showMessageWithLevel(resultState.msg, ToastUtil.Level.SUCCESS);
                  this.goBack();
               } else {
                  ToastUtil.showMessageWithLevel(resultState.msg, ToastUtil.Level.ERROR);
               }
            } else {
               // A result with no ResultState gets a generic failure toast.
               ToastUtil.showMessageWithLevel("修改失败，请稍后再试", ToastUtil.Level.ERROR);
            }
         }
      } else {
         // Only one pending result is kept; a later one overwrites it.
         this.pendingRequest = request;
         this.pendingResultData = resultData;
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      UiHelper.hideKeyboard(this.nicknameEdit);
   }

   @Override
   public void onResume() {
      super.onResume();
      if(this.pendingRequest != null) {
         // The fields are cleared before the replay, so each stored result is delivered only once.
         Request request = this.pendingRequest;
         Bundle resultData = this.pendingResultData;
         this.pendingRequest = null;
         this.pendingResultData = null;
         this.onRequestFinished(request, resultData);
      }
   }

   @Override
   public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
      if(this.isResumed()) {
         switch(request.getRequestType()) {
         case 10016:
            if(this.progressDialog != null) {
               UiHelper.dismissDialog(this.progressDialog);
               this.progressDialog = null;
            }

            ToastUtil.showMessageWithLevel("修改失败，请稍后再试", ToastUtil.Level.ERROR);
         }
      } else if(this.progressDialog != null) {
         UiHelper.dismissDialog(this.progressDialog);
         this.progressDialog = null;
      }

   }

   @Override
   public boolean isAvailable() {
      return true;
   }
}
