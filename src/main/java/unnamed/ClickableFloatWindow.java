/*
 * Base for floating windows with back, hide and close buttons. It sizes the window by orientation
 * and, once shown, can resize it and set its panel transparency from query-style parameters
 * carried in the show arguments. onShown binds the buttons, keeps the arguments in savedArgs,
 * applies the parameter layout, then calls the onWindowShown hook before the base class. Command
 * 23 reruns the same layout from savedArgs while the window is shown, so the size follows
 * rotation. Each button click records a statistic tagged with the window_stat argument, then
 * closes, hides or unwinds windows through FloatWindowManager.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;

import org.json.JSONObject;

import standout.StandOutLayoutParams;

/**
 * 可点击的悬浮窗口基类：绑定返回、隐藏、退出按钮，并按显示参数调整窗口大小和透明度。
 */
public abstract class ClickableFloatWindow extends FloatWindowBase implements View.OnClickListener {

    /**
     * Tag read from the window_stat argument. It is appended to "xgjtc_" in click statistics and
     * exposed through getWindowStat.
     */
    private String windowStat;

    // 保存显示参数，屏幕配置变化后用于重新调整布局
    protected Bundle savedArgs;

    public ClickableFloatWindow(WindowContext context, int id) {
        super(context, id);
    }

    /**
     * Default size is 300 by 460 dp in portrait and 460 by 300 dp in landscape, converted to
     * pixels for the service.
     */
    @Override
    public StandOutLayoutParams onRequestLayoutParams() {
        int width = 0;
        int height = 0;

        // portrait width:300dp; height:460dp; alpha 0.95
        // lanscape widht:460dp; height:300dp; alpha 0.95
        if (BrivoViaClientApplication.getAppInstance().getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = JsonUtils2.dpToPx(holderService, 300.0F);
            height = JsonUtils2.dpToPx(holderService, 460.0F);
        } else {
            width = JsonUtils2.dpToPx(holderService, 460.0F);
            height = JsonUtils2.dpToPx(holderService, 300.0F);
        }

        StandOutLayoutParams tlp = new StandOutLayoutParams(holderService,
                onRequestWindowFlags(),
                width,
                height,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE);
        // Sets the panel to 95 percent opacity. setAlpha does nothing while contentView is still
        // null, so this has no effect before the view is inflated.
        setAlpha(95);
        return tlp;
    }

    @Override
    public boolean onShown(final WindowEvent src, Bundle args) {
        // 添加点击事件
        bindClickListeners();

        // Arguments are stored only when non-null. A later show without arguments keeps the
        // previous savedArgs and windowStat and relays out with them.
        if (args != null) {
            windowStat = args.getString("window_stat");
            this.savedArgs = args;
        }

        // A subclass returns false from shouldApplyUrlLayout to keep the default size from
        // onRequestLayoutParams.
        if (shouldApplyUrlLayout() && this.savedArgs != null) {
            applyUrlLayout(src, this.savedArgs);
        }

        // Hook for subclasses, called after the parameter layout and before the base onShown.
        onWindowShown(src, args);

        return super.onShown(src, args);
    }

    protected void onWindowShown(WindowEvent src, Bundle args) {
    }

    /**
     * Works out the final pixel size and alpha from the param_window_url string, which
     * JsonUtils.parseQueryParams parses. A missing width, height or alpha reads as 0, and a
     * missing span or maxHeight reads as -1; both 0 and -1 mean unset. Without a width, the
     * default orientation size is used. In portrait a width also needs a height, or the default is
     * used. In landscape the height comes from the screen height instead.
     */
    private void applyUrlLayout(WindowEvent src, Bundle args) {
        if (args == null) {
            return;
        }

        // -1 marks each value as unset when no parameter string is present at all.
        int width = -1;
        int height = -1;
        int alpha = -1;
        int span = -1;
        int maxHeight = -1;

        // get current orientation screen width & height
        int screenWidth = ScreenUtils.getScreenWidth(holderService);
        int screenHeight = ScreenUtils.getScreenHeight(holderService);

        if (args.containsKey("param_window_url")) {
            String json = args.getString("param_window_url");
            if (!TextUtils.isEmpty(json)) {
                JSONObject params = JsonUtils.parseQueryParams(json, false);
                width = params.optInt("width", 0);
                height = params.optInt("height", 0);
                alpha = params.optInt("alpha", 0);
                span = params.optInt("span", -1);
                maxHeight = params.optInt("maxHeight", -1);
            }
        }

        int tlpWidth = 0;
        int tlpHeight = 0;
        if (width == -1 || width == 0) {
            // portrait width:300dp; height:460dp
            // lanscape widht:460dp; height:300dp
            if (BrivoViaClientApplication.getAppInstance().getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT) {
                tlpWidth = JsonUtils2.dpToPx(holderService, 300.0F);
                tlpHeight = JsonUtils2.dpToPx(holderService, 460.0F);
            } else {
                tlpWidth = JsonUtils2.dpToPx(holderService, 460.0F);
                tlpHeight = JsonUtils2.dpToPx(holderService, 300.0F);
            }
        } else {
            if (BrivoViaClientApplication.getAppInstance().getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (height != -1 && height != 0) {
                    tlpWidth = JsonUtils2.dpToPx(holderService, width);
                    tlpHeight = JsonUtils2.dpToPx(holderService, height);
                } else {
                    tlpWidth = JsonUtils2.dpToPx(holderService, 300.0F);
                    tlpHeight = JsonUtils2.dpToPx(holderService, 460.0F);
                }
            } else {
                // In landscape the requested height is ignored. span defaults to 20 dp and
                // maxHeight to 400 dp.
                if (span == -1 || span == 0) {
                    span = 20;
                }
                // 判断maxHeight
                if (maxHeight == -1 || maxHeight == 0) {
                    maxHeight = 400;
                }

                // Height fills the screen minus span dp at top and bottom, capped at maxHeight dp.
                // Example with the defaults: on a screen 1080 px high where 40 dp converts to 120
                // px and 400 dp to 1200 px, calcHeight is 960 and the window gets 960 px.
                int calcHeight = screenHeight - JsonUtils2.dpToPx(holderService, span * 2);
                int maxDpHeight = JsonUtils2.dpToPx(holderService,
                        maxHeight);
                tlpWidth = JsonUtils2.dpToPx(holderService, width);
                tlpHeight = Math.min(calcHeight, maxDpHeight);
            }
        }

        // 超出屏幕时缩小到屏幕范围内
        if (tlpWidth >= screenWidth) {
            // A size that reaches or exceeds the screen is cut to 20 px less than the screen. For
            // example, a width of 1200 on a 1080 px screen becomes 1060.
            tlpWidth = screenWidth - 20;
        }
        if (tlpHeight >= screenHeight) {
            tlpHeight = screenHeight - 20;
        }
        // Alpha is a percentage. Both unset and 0 fall back to 95, so a request for 0 gives the
        // same opacity as the default layout.
        if (alpha == -1 || alpha == 0) {
            alpha = 95;
        }

        updateWindow(src, tlpWidth, tlpHeight, alpha);

    }

    /**
     * Applies alpha to the panel, then replaces this window's layout params through the window
     * manager by windowId, with the position again given as Integer.MIN_VALUE.
     */
    private void updateWindow(WindowEvent src, int width, int height, int alpha) {
        // 改变透明值
        setAlpha(alpha);

        // 改变layoutparams
        StandOutLayoutParams tlp = new StandOutLayoutParams(holderService,
                onRequestWindowFlags(),
                width,
                height,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE);

        getWindowManager().updateLayout(this.windowId, tlp);
    }

    /**
     * Transparency is applied as a zero-length AlphaAnimation kept after it ends, on the
     * panel_layout view only. For example, alpha 95 gives level 0.95. Nothing happens if
     * contentView or the panel is missing.
     */
    private void setAlpha(int alpha) {
        if (contentView != null) {
            View panel = contentView.findViewById(R.id.panel_layout);
            if (panel != null) {
                float level = (float) (alpha / 100.0);
                AlphaAnimation animation = new AlphaAnimation(level, level);
                animation.setDuration(0);
                animation.setFillAfter(true);
                panel.startAnimation(animation);
            }
        }
    }

    protected boolean shouldApplyUrlLayout() {
        return true;
    }

    /*
     * 处理后退事件<br> 返回true由窗口自行处理返回点击<br> 返回false按原生返回键处理
     */
    protected boolean handlesBackClick() {
        return false;
    }

    /**
     * Each of the three buttons is optional in a layout; only the ones found get this window as
     * click listener. contentView must already be inflated when onShown runs.
     */
    protected void bindClickListeners() {
        if (contentView.findViewById(R.id.tv_back) != null) {
            contentView.findViewById(R.id.tv_back).setOnClickListener(this);
        }

        if (contentView.findViewById(R.id.tv_hide) != null) {
            contentView.findViewById(R.id.tv_hide).setOnClickListener(this);
        }

        if (contentView.findViewById(R.id.iv_btn_close) != null) {
            contentView.findViewById(R.id.iv_btn_close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                StatManager.getInstance().addStatWithAllValues("float_return",
                        "xgjtc_" + windowStat, FloatWindowService.gameId,
                        "");

                // A window that returns true from handlesBackClick must be a WebViewWindow,
                // because the back action is reached through a cast. Other windows close through
                // the back stack of their class.
                if (this.handlesBackClick()) {
                    // 如果需要处理，则发起Action回调，否则直接按照原生Back键处理
                    ((WebViewWindow) this).onBackClick();
                } else {
                    FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, this
                            .getClass());
                }
                break;

            case R.id.tv_hide:
                StatManager.getInstance().addStatWithAllValues("float_hide",
                        "xgjtc_" + windowStat, FloatWindowService.gameId,
                        "");

                // FloatMenuWindow gets command 3 before this window's class is hidden.
                WindowSender.sendCommand(FloatMenuWindow.class, 3, null);

                FloatWindowManager.getInstance().hideWindow(
                        holderService, this.getClass());
                break;

            case R.id.iv_btn_close:
                StatManager.getInstance().addStatWithAllValues("float_quit",
                        "xgjtc_" + windowStat, FloatWindowService.gameId,
                        "");

                FloatWindowManager.getInstance().closeStackWindow(holderService);
                break;
        }
    }

    public String getWindowStat() {
        // Never returns null: a missing tag reads as an empty string.
        return TextUtils.isEmpty(windowStat) ? "" : windowStat;
    }

    @Override
    public boolean onReceiveCommand(int command, Bundle args) {
        switch (command) {
            case 23:
                // 屏幕配置变化，按保存的参数重新调整布局
                WindowEvent wc = getWindowManager().getWindow(windowId);
                if (wc != null && wc.isShown() && shouldApplyUrlLayout() && savedArgs != null) {
                    applyUrlLayout(wc, savedArgs);
                }
                break;

            default:
                break;
        }

        return true;
    }

}
