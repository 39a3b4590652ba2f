/*
 * Fragment that lets the user type a page number and jump a ForumThreadFragment to that page. Its
 * views are inflated and wired once. onViewCreated and each hidden-state change reload the title,
 * current page and page total from the extras. A jump, started by the jump button or the editor
 * action listener, clamps the typed number to 1..totalPages, passes it to the thread fragment,
 * reports a stat, hides the keyboard and goes back. Closing hides the keyboard, goes back and
 * shows the thread fragment's bottom bar.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.biz.base.ui.InputMethodLinearLayout;
import app.velritia.cn.biz.stat.StatInfo;

public class PageJumpFragment extends BaseFragment
{
    /**
     * Keys into the extras. The total is read as an int, and the current page count and the title
     * text as strings.
     */
    public static String totalPageCountKey = "totalPageCount";
    public static String currentPageCountKey = "currentPageCount";
    public static String currentPageTextKey = "currentPageText";

    private int totalPages;
    private TextView pageTitle;
    private EditText pageInput;
    private Button closeButton;
    private Button jumpButton;
    /**
     * Package-visible so KeyboardStateListener2 can change its gravity.
     */
    InputMethodLinearLayout inputMethodLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated and wired only on the first call. Later calls reuse rootView, so
        // these listeners are attached once.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.page_jump_view, null);
            // The touch listener consumes every touch on the root, so those touches do not reach
            // views beneath the page.
            rootView.setOnTouchListener(new ConsumeTouchListener3(this));

            pageInput = (EditText)findView(R.id.page_jump_input);
            pageInput.setOnEditorActionListener(new PageEditorActionListener(this));
            pageInput.addTextChangedListener(new PageInputWatcher());

            PageButtonListener ibl = new PageButtonListener();
            closeButton = (Button)findView(R.id.btn_ok);
            closeButton.setOnClickListener(ibl);
            closeButton.setTag(this);
            jumpButton = (Button)findView(R.id.btn_cancel);
            jumpButton.setOnClickListener(ibl);
            jumpButton.setTag(this);

            inputMethodLayout = (InputMethodLinearLayout)findView(R.id.page_jump_root);
            inputMethodLayout.setOnKeyboardStateChangedListener(new KeyboardStateListener2(this));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getBaseActivity().getWindow().setSoftInputMode(16);
        JsonUtils2.showSoftInput(getBaseActivity());
        initData();
    }

    private void initData()
    {
        totalPages = getExtras().getInt(totalPageCountKey);
        pageTitle = (TextView)findView(R.id.page_jump_title);
        pageTitle.setText(getExtras().getString(currentPageTextKey));
        // Concatenating with an empty string turns a missing extra into the text "null".
        String value = "" + getExtras().getString(currentPageCountKey);
        pageInput = (EditText)findView(R.id.page_jump_input);
        pageInput.setText(value);
        pageInput.requestFocus();
        pageInput.invalidate();
        pageInput.setSelection(value.length());
        // Runs after setText, whose change event has already enabled the button through
        // PageInputWatcher. The button therefore stays disabled until the user edits the input.
        jumpButton.setEnabled(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the fields are reset from the extras each time.
        initData();
    }

    private void closePage()
    {
        JsonUtils2.hideSoftInput(getBaseActivity(), pageInput.getWindowToken());
        goBack();
        SubActivity subActivity = SubActivity.getInstance();
        try
        {
            // Any failure while finding the thread fragment is swallowed; goBack has already run
            // by then.
            Fragment fragment = subActivity.getFragment(1066);
            if(fragment instanceof ForumThreadFragment)
            {
                ForumThreadFragment forumThreadFragment = (ForumThreadFragment)fragment;
                forumThreadFragment.showBottomBar();
                return;
            }
        } catch(Exception exception)
        {
            return;
        }
    }

    final void jumpToPage()
    {
        int page;
        try
        {
            page = Integer.parseInt(pageInput.getText().toString());
        } catch(Exception e)
        {
            // Empty or non-numeric input falls back to page 1.
            page = 1;
        }
        // Clamps to 1..totalPages. With totalPages 5, "9" becomes 5 and "0" becomes 1. If
        // totalPages is 0, the first check gives 0 and the second raises it to 1.
        if(page >= totalPages)
        {
            page = totalPages;
        }
        if(page < 1)
        {
            page = 1;
        }
        SubActivity subActivity = SubActivity.getInstance();
        try
        {
            // Failures while reaching the thread fragment are swallowed, so the stat report,
            // keyboard hiding and goBack below still run.
            Fragment fragment = subActivity.getFragment(1066);
            if(fragment instanceof ForumThreadFragment)
            {
                ForumThreadFragment forumThreadFragment = (ForumThreadFragment)fragment;
                forumThreadFragment.jumpToPage(page);
            }
        } catch(Exception ew) { }
        StatInfo statInfo = new StatInfo();
        statInfo.action = "btn_pagergo";
        statInfo.a1 = "tzxqy_gd";
        StatHelper.reportStat(statInfo);
        JsonUtils2.hideSoftInput(getBaseActivity(), pageInput.getWindowToken());
        goBack();
    }

    final class PageButtonListener
        implements android.view.View.OnClickListener
    {

        public void onClick(View view)
        {
            // Buttons are matched by identity; closeButton is the btn_ok view and jumpButton is
            // the btn_cancel view.
            if(closeButton == view)
            {
                closePage();
                return;
            }
            if(jumpButton == view)
            {
                jumpToPage();
                return;
            }
        }
    }


    class PageInputWatcher
        implements TextWatcher
    {

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        public void afterTextChanged(Editable edit)
        {
            // An empty input disables jumping. Any text, even non-numeric, enables it, since
            // jumpToPage falls back to page 1.
            boolean empty = TextUtils.isEmpty(edit.toString());
            jumpButton.setEnabled(!empty);
        }
    }

}
