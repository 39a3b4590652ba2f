/*
 * Runs the friend search screen, where the user types a numeric id and searches with the button or
 * the keyboard's search action; both paths end in searchUser. The key is trimmed and parsed as a
 * long. Blank or unparsable input shows the not-found hint; otherwise a search request goes out
 * with this fragment as listener. A result with a positive ucid opens that user's page and records
 * a stat chosen by whether it is the user's own id. A missing result or an error shows the hint,
 * and clearing the input hides it again through SearchTextChangeListener.
 */
package unnamed;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.common.widget.ClearEditText;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;

/**
 * 添加好友输入页Fragment
 *
 */
public class AddFriendSearchFragment extends LoadTimeFragment implements View.OnClickListener,
        RequestManager.RequestListener, MessageListener {
    private ClearEditText searchInput;
    private TextView emptyHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_friend_search, null);
            rootView.findViewById(R.id.imh_title_back).setOnClickListener(this);
            searchInput = (ClearEditText) rootView.findViewById(R.id.im_search_input);
            searchInput.setHint(R.string.add_friend_prompt);
            // Number input and the search IME action let SearchEditorActionListener4 start a
            // search from the keyboard; 24 is passed as the length limit.
            searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setMaxLength(24);
            searchInput.setOnTextChangeListener(new SearchTextChangeListener(this));
            searchInput.setOnEditorActionListener(new SearchEditorActionListener4(this));
            rootView.findViewById(R.id.im_inner_search_button).setOnClickListener(this);
            emptyHint = (TextView) rootView.findViewById(R.id.im_friend_not_exist_hint);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so focus returns to the input each time the screen comes back.
        searchInput.getFocus();
        JsonUtils2.init(getActivity());
    }

    @Override
    public void onClick(View src) {
        hideKeyboard();
        switch (src.getId()) {
            case R.id.imh_title_back:
                goBack();
                break;
            case R.id.im_inner_search_button:
                searchUser();
                break;
        }
    }

    final void searchUser() {
        String searchKey = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            showEmptyHint();
        } else {
            long searchUcUid;
            try {
                // Long.valueOf throws for text beyond the long range. For example, a 20-digit key
                // of all nines exceeds 9223372036854775807, and the catch turns that into the
                // not-found hint.
                searchUcUid = Long.valueOf(searchKey);
            } catch (Exception e) {
                Logger.error(e);
                showEmptyHint();
                return;
            }

            searchByUcid(searchUcUid);
        }
    }

    private void searchByUcid(long searchUcUid) {
        // The loading indicator stays up until onRequestFinished or onRequestError handles request
        // type 41000.
        showLoading(R.string.searching, true);
        app.getRequestManager().execute(ApiRequestFactory.createSearchFriendRequest(searchUcUid), this);
    }

    private void showEmptyHint() {
        if (emptyHint != null) {
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    final void hideEmptyHint() {
        if (emptyHint != null) {
            // INVISIBLE keeps the hint's layout space, so hiding it does not shift the views
            // around it.
            emptyHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            default:
                break;
        }
    }

    private void showUserProfile(BaseUserInfo result, int openFrom) {
        UserNavigator.openUserPage(String.valueOf(result.getUcid()), openFrom, null);
        // Comparing with the signed-in user's id picks the stat event: a search for one's own id
        // records detail_myhome, and any other id records detail_homepage.
        int uid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        if (result.ucid == uid) {
            StatManager.getInstance().addStatWithAllValues("detail_myhome", "imtjhy_yjg", "", "");
        } else {
            StatManager.getInstance().addStatWithAllValues("detail_homepage", "imtjhy_yjg", "", "");
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (rootView == null || !isAttached()) {
            return;
        }
        switch (request.getRequestType()) {
            case 41000:
                hideLoading();
                // The Bundle needs BaseUserInfo's class loader to unmarshal the parcelable result.
                resultData.setClassLoader(BaseUserInfo.class.getClassLoader());
                BaseUserInfo result = resultData.getParcelable("search_result");
                // A ucid of zero or less counts as not found, the same as a null result.
                if (result != null && result.getUcid() > 0) {
                    showUserProfile(result, 1);
                } else {
                    showEmptyHint();
                }
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                               String message) {
        switch (request.getRequestType()) {
            case 41000:
                hideLoading();
                showEmptyHint();
                break;
        }
    }
}
