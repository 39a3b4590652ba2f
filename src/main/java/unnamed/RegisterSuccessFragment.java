/*
 * Shows the account created by sign-up and lets the user sign in with it. onViewCreated reads ucid
 * and password from the JSON in the "args" extra and copies them into two text fields. The sign-in
 * button sends a password login with these values through LoginCallback4. LoginCallback4 clears
 * allowBack on success before leaving, so isAvailable turns false. The create_or_import control
 * navigates to page 1042.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSuccessFragment extends ActivityAwarePage implements View.OnClickListener {
    /**
     * Both stay null until the args JSON is parsed, and signIn sends nothing while either is null
     * or empty.
     */
    private String ucid;
    private String password;


    /**
     * Returned by isAvailable. Only LoginCallback4 clears it, on a successful sign-in.
     */
    boolean allowBack = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept for later calls.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.register_success, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        ((TextView) this.findView(R.id.title_text)).setText("注册成功");
        findView(R.id.title_left_button_text).setVisibility(View.GONE);

        findView(R.id.back).setOnClickListener(this);
        findView(R.id.action_sign).setOnClickListener(this);
        findView(R.id.create_or_import).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listeners are attached before the args are read, so the buttons work even when
        // parsing fails.
        initViews();

        Bundle extras = this.getExtras();
        if (extras != null && extras.containsKey("args")) {
            FragmentArgs args = extras.getParcelable("args");
            try {
                // getString throws when a key is missing. If "ucid" is present but "password" is
                // not, ucid is set, password stays null and neither field is filled. The exception
                // is logged, and signIn then does nothing.
                JSONObject json = new JSONObject(args.data);
                this.ucid = json.getString("ucid");
                this.password = json.getString("password");


                ((EditText)findView(R.id.input_ucid)).setText(ucid);
                ((EditText)findView(R.id.input_password)).setText(password);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_sign:
                signIn();
                break;
            case R.id.back:
                goBack();
                break;
            case R.id.create_or_import:
                Navigator.navigateTo(getActivity(), 1042);
                break;
            default:
                break;
        }
    }

    /**
     * The tracking event is sent only while no account is logged in. Its text embeds the login
     * type, so type 2 gives "btn_signin`2``".
     */
    private void signIn()
    {
        if (!AccountManager.getInstance().isLogined())
        {
            AccountManager.getInstance().trackEvent("btn_signin`" + LoginManager.getLoginType() + "``");
        }

        // Does nothing unless ucid and password were read from args in onViewCreated.
        if (this.ucid != null && this.password != null && this.ucid.length() > 0 && this.password.length() > 0) {
            LoadingDialog loading = UiHelper.createLoadingDialog(this.getActivity(), "正在轻松登录...");
            RequestCallback2 callback = new LoginCallback4(this, loading);

            // A plain password login: login type 0, encode type 0, no captcha, source 0, with
            // remember-password and auto-login on.
            LoginRequest request = new LoginRequest();
            request.setAccount(this.ucid);
            request.setLoginType(0);
            request.setPassword(this.password);
            request.setRememberPassword(true);
            request.setAutoLogin(true);
            request.setCaptcha(null);
            request.setSource(0);
            request.setEncodeType(0);
            AccountRequests.requestSignIn(request, callback);
        }
    }


    /**
     * Becomes false once LoginCallback4 has handled a successful sign-in.
     */
    @Override
    public boolean isAvailable() {
        return allowBack;
    }
}
