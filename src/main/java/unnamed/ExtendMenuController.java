/*
 * Manages the chat input bar and the area beneath it, which swaps between the soft keyboard, an
 * emotion selector and an optional extend panel. The constructor posts InitPanelHeightTask to size
 * panels at 35% of the decor height. createMenuView inflates the layout and pins it to the bottom
 * of the decor view. KeyboardStateListener holds the shared state: whether the keyboard shows, its
 * last measured height, the space above it, and two pending flags that name a panel to reveal
 * next. The toggles set a flag and then either hide the keyboard or post ShowPanelTask2, which
 * shows that panel. The posted tasks finish with notifyHeightChanged, which reports the content
 * height to MenuHeightListener.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.brivovia.im.biz.chat.ui.EmotionSelector;
import cn.brivovia.im.biz.chat.ui.InputMethodRelativeLayout;

public class ExtendMenuController {
    /**
     * Inflated menu view. It is null until createMenuView runs, and until then hideMenu and
     * showMenu do nothing.
     */
    private View rootView;
    /**
     * The menu is added straight to the window's decor view, so it overlays the activity content
     * at the bottom.
     */
    FrameLayout decorView;
    /**
     * Its height minus keyboardHeight gives the space left for chat content while a panel is open.
     */
    private View contentView;
    private Context context;
    FrameLayout extendContainer;
    FrameLayout emotionContainer;
    LinearLayout listContainer;
    EmotionSelector emotionSelector;
    final String tag = "ExtendMenuController";
    private KeyboardStateListener keyboardListener;
    private InputMethodRelativeLayout inputLayout;
    /**
     * Default panel height, set after the first layout by InitPanelHeightTask; it is 0 before
     * then.
     */
    int panelHeight;
    private EditText inputEditText;
    private View editorBar;
    final boolean fullscreen = false;
    private MenuHeightListener heightListener;

    public ExtendMenuController(Window win, InputMethodRelativeLayout imRelativeLayout) {
        context = win.getContext();
        // ADJUST_RESIZE makes the window content resize when the keyboard opens, so layout sizes
        // change with the keyboard; the keyboard state listener reacts to those changes.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView = win.findViewById(android.R.id.content);
        decorView = (FrameLayout) win.getDecorView();
        // Posted because the decor view has no height before its first layout pass.
        decorView.post(new InitPanelHeightTask(this));
        inputLayout = imRelativeLayout;
        keyboardListener = new KeyboardStateListener();
        inputLayout.setOnKeyboardStateChangedListener(keyboardListener);
    }

    public void hideMenu() {
        if (rootView != null) {
            decorView.removeView(rootView);
        }
    }

    public void showMenu() {
        // The parent check avoids adding a view that is already attached, which addView rejects
        // with IllegalStateException.
        if (rootView != null && rootView.getParent() == null) {
            attachView(rootView);
        }
    }

    public View createMenuView(final Context context, int layoutResId,
                               PanelViewListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the XML root's layout params are dropped; attachView
        // supplies its own.
        rootView = inflater.inflate(layoutResId, null);
        editorBar = rootView.findViewById(R.id.layout_edit_bar);
        if (editorBar == null) {
            // Each required id is checked at once, so a layout missing one fails here rather than
            // later during a panel toggle.
            throw new NullPointerException(
                    "can not found the EditorBar by R.id.layout_edit_bar, do you have set the id?");
        }
        initLayoutListener();
        inputEditText = (EditText) editorBar.findViewById(R.id.et_input);
        if (inputEditText == null) {
            throw new NullPointerException(
                    "can not found the input EditText by R.id.et_input, do you have set the id?");
        }
        ViewGroup layoutForExtend = (ViewGroup) rootView.findViewById(R.id.layout_for_extend);
        if (layoutForExtend == null) {
            throw new NullPointerException(
                    "can not found the layout by R.id.layout_for_extend, do you have set the id?");
        }
        // Panels are set up only after inputEditText is found, because setupPanels binds the
        // emotion selector to it.
        setupPanels(inflater, layoutForExtend, listener);
        // The view is attached here, so a showMenu call right afterward does nothing because the
        // view already has a parent.
        attachView(rootView);
        return rootView;
    }

    private void initLayoutListener() {
        // View.addOnLayoutChangeListener exists only from API 11, which is what the check against
        // GINGERBREAD_MR1 admits.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            editorBar.addOnLayoutChangeListener(new LayoutChangeListener(this));
        }
    }

    private void attachView(View rootView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity with WRAP_CONTENT height pins the bar and its panels to the window's
        // bottom edge.
        lp.gravity = Gravity.BOTTOM;
        decorView.addView(rootView, lp);
        // Posted so that the height is reported after the new view has been laid out.
        decorView.post(new RefreshMenuTask(this));
    }

    private void setupPanels(LayoutInflater inflater, ViewGroup parent,
                             PanelViewListener listener) {
        inflater.inflate(R.layout.im_panel_container, parent);
        // extendContainer is looked up, and the listener called, only when a listener is given;
        // otherwise extendContainer stays null.
        if (listener != null) {
            extendContainer = (FrameLayout) parent.findViewById(R.id.panel_extend);
            listener.onPanelCreated(extendContainer);
        }
        emotionContainer = (FrameLayout) parent.findViewById(R.id.panel_for_list_emotion);
        listContainer = (LinearLayout) emotionContainer.findViewById(R.id.layout_chat_list);
        emotionSelector = (EmotionSelector) emotionContainer.findViewById(R.id.panel_for_emotion);
        emotionSelector.setupViewPager(context);
        emotionSelector.hideIndicator();

        emotionSelector.setOnEmotionSelectListener(new EmotionClickListener(this));
        emotionSelector.bindEditText(inputEditText);
    }

    /**
     * Returns true when the back press closed a panel. With the keyboard showing, or with no panel
     * open, it returns false and leaves the press to the caller.
     */
    public boolean handleBackPressed() {
        if (!keyboardListener.keyboardShown) {
            if (emotionSelector.getVisibility() == View.VISIBLE) {
                hidePanels();
                return true;
            }
            if (extendContainer != null && extendContainer.getVisibility() == View.VISIBLE) {
                hidePanels();
                return true;
            }
        }
        return false;
    }

    /**
     * The page is leaving the screen: no panel is left waiting to open when the keyboard goes.
     */
    public void onPause() {
        // With both flags cleared, a later keyboard-hidden switch only hides the list area and
        // opens no panel.
        keyboardListener.extendPending = keyboardListener.emotionPending = false;
    }

    /**
     * Counts the keyboard too, so this is true whenever anything fills the space under the input
     * bar.
     */
    public boolean isPanelVisible() {
        return keyboardListener.keyboardShown || emotionSelector.getVisibility() == View.VISIBLE
                || (extendContainer != null && extendContainer.getVisibility() == View.VISIBLE);
    }

    /**
     * Closes one thing per call, in this order: extend panel, then emotion selector, then
     * keyboard. It returns true when a panel was hidden; otherwise it returns what hideKeyboard
     * returns.
     */
    public boolean hidePanels() {
        if (extendContainer != null && extendContainer.getVisibility() == View.VISIBLE) {
            keyboardListener.extendPending = false;
            hideView(extendContainer);
        } else if (emotionSelector.getVisibility() == View.VISIBLE) {
            keyboardListener.emotionPending = false;
            hideView(emotionSelector);
        } else {
            keyboardListener.extendPending = keyboardListener.emotionPending = false;
            return InputUtil.hideKeyboard(context, inputEditText.getWindowToken());
        }
        return true;
    }

    /**
     * With the panel gone, the full content height is available again. The posted ShowPanelTask2
     * shows any panel that is still pending, or else hides the list area.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        keyboardListener.availableHeight = contentView.getHeight();
        keyboardListener.schedulePanelSwitch();
    }

    /**
     * Keyed on the extend panel. If the extend panel is visible, extendPending is cleared and the
     * keyboard is shown in its place. Otherwise extendPending is set and showPanel reveals the
     * extend panel.
     */
    public void toggleEmotionPanel() {
        if (extendContainer != null && extendContainer.getVisibility() == View.VISIBLE) {
            keyboardListener.extendPending = false;
            if (inputEditText != null) {
                if (inputEditText.requestFocus()) {
                    InputUtil.showKeyboard(context, inputEditText);
                }
            }
        } else {
            keyboardListener.extendPending = true;
            showPanel();
        }
    }

    /**
     * Mirror of toggleEmotionPanel, keyed on the emotion selector. A visible selector gives way to
     * the keyboard; otherwise emotionPending is set and showPanel reveals the selector.
     */
    public void toggleExtendPanel() {
        if (emotionSelector.getVisibility() == View.VISIBLE) {
            keyboardListener.emotionPending = false;
            if (inputEditText != null) {
                if (inputEditText.requestFocus()) {
                    InputUtil.showKeyboard(context, inputEditText);
                }
            }
        } else {
            keyboardListener.emotionPending = true;
            showPanel();
        }
    }

    /**
     * Handles three cases. With no measured list height yet, every panel is sized from panelHeight
     * and the switch is posted. With the keyboard up, only the keyboard is hidden, and the
     * keyboard-hidden event posts the switch. Otherwise the last keyboard height is reserved and
     * the switch is posted.
     */
    private void showPanel() {
        listContainer.setVisibility(View.VISIBLE);
        if (listContainer.getHeight() == 0) {
            restorePanelHeights();
            keyboardListener.schedulePanelSwitch();
        } else if (keyboardListener.keyboardShown) {
            // the panel is switched in once the keyboard reports it is hidden
            if (inputEditText != null) {
                InputUtil.hideKeyboard(context, inputEditText.getWindowToken());
            }
        } else {
            // Example: content 1800 px tall with a 700 px keyboard gives availableHeight 1100.
            keyboardListener.availableHeight = contentView.getHeight() - keyboardListener.keyboardHeight;
            keyboardListener.schedulePanelSwitch();
        }
    }

    /**
     * Treats panelHeight as the keyboard height, so the next layout reserves exactly the panel's
     * space. Any keyboardHeight measured earlier is replaced.
     */
    final void restorePanelHeights() {
        setListHeight(panelHeight);
        setEmotionHeight(panelHeight);
        setExtendHeight(panelHeight);
        keyboardListener.keyboardHeight = panelHeight;
        keyboardListener.availableHeight = contentView.getHeight() - keyboardListener.keyboardHeight;
    }

    /**
     * Sets the selector's inner emotion layout height and its own layout params, then lays it out
     * again inside emotionContainer.
     */
    void setEmotionHeight(int height) {
        emotionSelector.setEmotionLayoutHeight(height);
        ViewGroup.LayoutParams lp = emotionSelector.getLayoutParams();
        lp.height = height;
        emotionContainer.updateViewLayout(emotionSelector, lp);
    }

    /**
     * Skipped when no extend panel was created.
     */
    void setExtendHeight(int settlingHeight) {
        if (extendContainer != null) {
            ViewGroup.LayoutParams lp = extendContainer.getLayoutParams();
            lp.height = settlingHeight;
            emotionContainer.updateViewLayout(extendContainer, lp);
        }
    }

    final void setListHeight(int height) {
        ViewGroup.LayoutParams lp = listContainer.getLayoutParams();
        lp.height = height;
        emotionContainer.updateViewLayout(listContainer, lp);
    }

    /**
     * Content height is the space above the keyboard or panel minus the editor bar; for example,
     * availableHeight 1100 and a 150 px bar give 950.
     */
    public void notifyHeightChanged() {
        int height = keyboardListener.availableHeight - editorBar.getHeight();
        if (heightListener != null) {
            heightListener.onHeightChanged(height);
        }
    }

    public void setHeightListener(MenuHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * Keyboard and panel state shared by the controller and its posted tasks. A pending flag names
     * the panel to show at the next switch.
     */
    class KeyboardStateListener implements InputMethodRelativeLayout.KeyboardStateListener {

        boolean emotionPending;
        boolean extendPending;
        boolean keyboardShown;
        int keyboardHeight;
        int availableHeight;

        final ExtendMenuController controller = ExtendMenuController.this;

        @Override
        public void onKeyboardStateChanged(int state, int top, int height) {
            boolean shouldHeightChanged = false;
            // Measurements are skipped while a panel switch is pending, so layout changes caused
            // by the switch do not overwrite keyboardHeight or availableHeight.
            if (!emotionPending && !extendPending) {
                availableHeight = top;
                // Keyboard size is height minus top; for example, height 1800 and top 1100 give
                // 700. A zero or negative result keeps the old keyboardHeight.
                int newKeyboardHeight = height - top;
                if (newKeyboardHeight > 0) {
                    shouldHeightChanged = newKeyboardHeight != keyboardHeight;
                    if (shouldHeightChanged) {
                        keyboardHeight = newKeyboardHeight;
                    }
                }
            }
            switch (state) {
                case -3: // keyboard shown
                    keyboardShown = true;
                    scheduleHeightRestore(shouldHeightChanged);
                    break;
                case -2: // keyboard hidden
                    keyboardShown = false;
                    schedulePanelSwitch();
                    break;
                default:
                    break;
            }
        }

        private void schedulePanelSwitch() {
            // Posted on emotionContainer with a 10 ms delay instead of running now, so the switch
            // happens after the current event finishes.
            emotionContainer.postDelayed(new ShowPanelTask2(this), 10);
        }

        /**
         * If the keyboard height changed, panels are first resized to it. Both posts go to the
         * same view, and the delayed ShowEmotionTask runs after the resize.
         */
        private void scheduleHeightRestore(boolean restoreHeight) {
            if (restoreHeight) {
                emotionContainer.post(new RestoreHeightTask(this));
            }
            emotionContainer.postDelayed(new ShowEmotionTask(this), 10);
        }
    }

    /**
     * Called from setupPanels, only when a listener was given, with the extend container for the
     * caller to fill.
     */
    public static interface PanelViewListener {
        void onPanelCreated(FrameLayout extendContainer);
    }

    /**
     * Receives the content height above the editor bar each time notifyHeightChanged runs.
     */
    public interface MenuHeightListener {

        void onHeightChanged(int height);
    }
}
