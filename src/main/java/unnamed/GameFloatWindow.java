/*
 * Shows a small movable, non-focusable game panel and turns the first drag on it into a hand-off
 * to FloatWindowService. onTouchBody records when and where a touch starts. A move that is both
 * longer than 15 ms and farther than 5 px closes this window, marks the stored config of the
 * current game with ext2 "1" and starts the service with the touch point. An up that fails either
 * test counts as a tap, and every event is then passed on to the base class.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.pojo.FloatWindowConfig;

import standout.StandOutLayoutParams;

public class GameFloatWindow extends FloatWindowBase {

    private long touchDownTime;
    private float touchDownX;
    private float touchDownY;

    /**
     * Cleared on the first qualifying move and never set again, so one window instance hands over
     * at most once even though many MOVE events follow.
     */
    private boolean floatPending = true;

    public GameFloatWindow(WindowContext windowContext, Integer windowId) {
        super(windowContext, windowId);
    }

    @Override
    public StandOutLayoutParams onRequestLayoutParams() {
        // For a 1920 px screen this gives y = (1920 / 5) * 2 = 768 and a last argument of 1920 /
        // 10 = 192. The division happens before the multiply, so 1919 gives 383 * 2 = 766.
        int screenHeight = ScreenUtils.getScreenHeight(this.holderService);
        int y = (screenHeight / 5) * 2;
        Resources resources = this.holderService.getResources();
        int width = resources.getDimensionPixelOffset(R.dimen.float_window_game_w);
        int bottomMargin = screenHeight / 10;
        return new StandOutLayoutParams(this.holderService, onRequestWindowFlags(), width, y, 0, bottomMargin);
    }

    @Override
    public int onRequestWindowFlags() {
        return (WindowFlags.FLAG_BODY_MOVABLE | WindowFlags.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onCreateAndAttachView(FrameLayout frame) {
        // With attach set, inflate returns frame itself, so contentView is the frame that now
        // holds the inflated panel.
        this.contentView = (ViewGroup) LayoutInflater.from(this.holderService).inflate(R.layout.windows_float_game_panel, frame, true);
    }

    @Override
    public boolean onTouchBody(WindowEvent windowEvent, View view, MotionEvent event) {
        int actionCode = event.getAction();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Example: a down at (10, 10) and a move to (14, 14) 20 ms later give a distance
                // of about 5.66, which passes both tests. Any move within 15 ms or within 5 px is
                // ignored.
                long duration = System.currentTimeMillis() - touchDownTime;
                float distance = distance(touchDownX, touchDownY, event.getX(), event.getY());
                // a drag hands the window over to the float window service once
                if (duration > 15 && distance > 5) {
                    if (floatPending) {
                        floatPending = false;
                        // The window is closed first, then the stored config is updated and the
                        // service is started. The config is looked up by the key built from the
                        // service's current gameId and pkgName, and a missing row is simply
                        // skipped.
                        FloatWindowService.close(this.holderService, FloatWindowService.class, GameFloatWindow.class);
                        FloatWindowConfigDao configDao = ServiceLocator.getService(FloatWindowConfigDao.class);
                        FloatWindowConfig config = configDao.queryByKey(FloatWindowService.buildKey(FloatWindowService.gameId, FloatWindowService.pkgName));
                        if (null != config) {
                            config.ext2 = "1";
                            configDao.updateConfig(config);
                        }
                        startFloatService(event.getX(), event.getY());
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                long duration = System.currentTimeMillis() - touchDownTime;
                float distance = distance(touchDownX, touchDownY, event.getX(), event.getY());
                // a short tap without real movement
                if (duration <= 15 || distance <= 5) {
                    windowEvent.getHandler().handle(0, 0);
                }
                break;
            }
        }
        return super.onTouchBody(windowEvent, view, event);
    }

    private void startFloatService(float x, float y) {
        Intent intent = new Intent(this.holderService, FloatWindowService.class);
        intent.setAction("action_check_game_to_show_float_window");
        intent.putExtra("cur_game_id", FloatWindowService.gameId);
        intent.putExtra("cur_pkg_name", FloatWindowService.pkgName);
        // These coordinates come from getX and getY, so they are relative to the touched view, not
        // to the screen.
        intent.putExtra("start_position_x", x);
        intent.putExtra("start_position_y", y);
        this.holderService.startService(intent);
    }

    /**
     * Euclidean distance between the two points, in the same pixel units as the touch coordinates;
     * for example (10,10) to (13,14) gives 5.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float distanceX = x1 - x2;
        float distanceY = y1 - y2;
        return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }
}
