/*
 * Hidden, draggable full-width strip that acts as a drop target while another floating window is
 * dragged. Each command carries the dragged window's class under "cls". That window is looked up
 * by the class hash code, and its centre is tested against a rectangle centred horizontally from y
 * 0. Command 1 (a move) recolours the tip and icon and reports the result to FloatMenuWindow as
 * command 4. Command 2 (a release) inside the area stores the position, closes the floating
 * windows and starts DismissFloatWindowTask.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;

import standout.StandOutLayoutParams;

/**
 * 关闭区域窗口：拖动窗口到该区域内时给出提示，释放后关闭悬浮窗。
 */
public class CloseFloatWindow extends FloatWindowBase {

    /**
     * Holds the result of the last checkIfAtCloseArea call that found the dragged window.
     */
    private boolean inCloseArea = false;

    public CloseFloatWindow(WindowContext context, Integer id) {
        super(context, id);
    }

    @Override
    public int onRequestWindowFlags() {
        return WindowFlags.WINDOW_FLAG_IS_HIDDEN | WindowFlags.FLAG_WINDOW_ALLOW_DRAG;
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frame) {
        LayoutInflater inflater = LayoutInflater.from(holderService);
        contentView = (ViewGroup) inflater.inflate(R.layout.window_close_area, frame, true);
    }

    @Override
    public StandOutLayoutParams onRequestLayoutParams() {

        Resources resource = holderService.getResources();

        return new StandOutLayoutParams(holderService,
                onRequestWindowFlags(),
                StandOutLayoutParams.MATCH_PARENT,
                resource.getDimensionPixelOffset(R.dimen.close_area_height),
                Integer.MIN_VALUE,
                0);
    }

    @Override
    public boolean onShown(WindowEvent src, Bundle args) {
        return super.onShown(src, args);
    }

    @Override
    public boolean onClosed(WindowEvent src) {
        return super.onClosed(src);
    }

    @Override
    public boolean onReceiveCommand(int command, Bundle args) {
        // Without arguments there is no dragged class, so the command goes straight to the base
        // handler.
        if (args == null) {
            return super.onReceiveCommand(command, args);
        }
        // Commands 1 and 2 require the dragged window's Class as a Serializable under "cls",
        // because checkIfAtCloseArea reads its hash code.
        Class<? extends FloatWindow> cls = (Class<? extends FloatWindow>) args
                .getSerializable("cls");

        switch (command) {
            case 1:
                // 窗口位置变化
                Logger.debug("%s CloseWindow onReceiveCommand COMMAND_WINDOW_POSITION_CHANGED", "FloatingWindow#");
                ImageView closeIcon = (ImageView) contentView.findViewById(R.id.iv_close_icon);
                TextView closeTV = (TextView) contentView.findViewById(R.id.tv_close_tip);
                // Checked on every move so the tip colour and icon follow the drag. FloatMenuWindow
                // gets the result with command 4.
                boolean atCloseArea = this.checkIfAtCloseArea(cls);
                if (atCloseArea) {
                    int textColor = WindowSender.getContext().getResources().getColor(R.color.close_tip_text_active);
                    closeTV.setTextColor(textColor);
                    closeIcon.setImageResource(R.drawable.close_icon_active);
                } else {
                    int textColor = WindowSender.getContext().getResources().getColor(R.color.close_tip_text);
                    closeTV.setTextColor(textColor);
                    closeIcon.setImageResource(R.drawable.close_icon);
                }
                Bundle b = new Bundle();
                b.putSerializable("is_in_close_area", atCloseArea);
                WindowSender.sendCommand(FloatMenuWindow.class, 4, b);
                break;
            case 2:
                // 拖动释放
                if (this.checkIfAtCloseArea(cls)) {
                    Logger.debug("%s CloseWindow onReceiveCommand COMMAND_WINDOW_DRAG_RELEASE", "FloatingWindow#");

                    // The position-store event is posted while the windows still exist. After
                    // that, FloatMenuWindow and the other windows are closed and
                    // DismissFloatWindowTask runs on TaskExecutor.
                    BrivoViaClientApplication.getAppInstance().getEventBus()
                            .post(Message3.MessageType.STORE_FLOAT_WINDOW_POSITION, null);

                    FloatWindowService.close(holderService,
                            FloatWindowService.class, FloatMenuWindow.class);

                    FloatWindowManager.getInstance().closeAllWindow(holderService);

                    TaskExecutor.execute(new DismissFloatWindowTask(this));
                    StatManager.getInstance().addStatWithAllValues("float_hide",
                            "xgj_all", "" + FloatWindowService.gameId, "");
                } else {
                    Logger.debug("%s CloseWindow onReceiveCommand not in close area", "FloatingWindow#");
                }
                break;

        }

        // Every command, handled here or not, also reaches the base handler, so command 23 still
        // relays out this strip.
        return super.onReceiveCommand(command, args);
    }

    /**
     * 检测窗口是否位于关闭区域
     */
    public boolean checkIfAtCloseArea(Class<? extends FloatWindow> cls) {

        Resources res = holderService.getResources();

        // The dragged window is found by using its class hash code as the window id. If no window
        // has that id, the result is false and inCloseArea is left unchanged.
        int hashcode = cls.hashCode();

        // get parent layout params
        WindowEvent pwe = getWindowManager().getWindow(hashcode);
        if (pwe != null) {
            StandOutLayoutParams plp = pwe.getLayoutParams();

            int screenW = ScreenUtils.getScreenWidth(holderService);
            ScreenUtils.getScreenHeight(holderService);
            int closeW = res.getDimensionPixelOffset(R.dimen.close_area_width);
            int closeH = res.getDimensionPixelOffset(R.dimen.close_area_touch_height);
            // Bounds are exclusive. Example: screen width 1080, closeW 300 and closeH 200 give
            // left 390 and right 690. A 200 by 200 window at (400, 0) has centre (500, 100) and is
            // inside. At (400, 150) its centre y is 250, so it is outside.
            int left = (screenW / 2) - (closeW / 2);
            int right = (screenW / 2) + (closeW / 2);
            int top = 0;
            int bottom = closeH;

            int cx = plp.x + plp.width / 2;
            int cy = plp.y + plp.height / 2;

            inCloseArea = (cx > left && cx < right && cy > top && cy < bottom);
            return inCloseArea;
        }
        return false;
    }
}
