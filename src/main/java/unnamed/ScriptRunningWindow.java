/*
 * Shows a small draggable control for the script stored on the holder service. Creating the window
 * runs that script at once. The stop button asks the engine to stop, and touches on the start or
 * close area, hit-tested by hand in onTouchBody, restart the script or return to the menu window.
 * The window registers itself as the holder service's script-state listener, and its start, error
 * and finish callbacks redraw the buttons and record stats. Hiding the window more than a second
 * after it was shown, or a rotation change of two, stops a running script and can bring up
 * ScriptWarningWindow.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.velritia.cn.biz.floating.FloatWindowService;

import com.rallano.octopus.api.pub.ScriptEngine;
import com.rallano.octopus.api.pub.listener.OnScriptRunningStateListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import standout.StandOutLayoutParams;

public class ScriptRunningWindow extends ClickableFloatWindow implements
		View.OnClickListener, OnScriptRunningStateListener {

	/**
	 * The start button is only shown or hidden. Starting is handled through the startArea hit test
	 * in onTouchBody, not through a click listener.
	 */
	private LinearLayout startButton;
	private LinearLayout stopButton;

	/**
	 * This is the last position saved by a drag, a move or a hide; refreshRunningState moves the
	 * window back to it.
	 */
	private int windowX = 0;
	private int windowY = 0;
	private int rotation = 0;

	/**
	 * Moves are checked at most once every 25 ms, measured from this time.
	 */
	private long lastMoveTime;

	private LinearLayout closeArea;
	private LinearLayout startArea;
	/**
	 * This is the hit area recorded at the last accepted drag step. It stays -1 until the first
	 * one, so changing area cannot count as a drag before any drag has happened.
	 */
	private int lastTouchArea = -1;

	private int scriptId = 0;
	private Rect startAreaRect = new Rect();
	private Rect closeAreaRect = new Rect();

	/**
	 * The running script and its id are captured at show time, so stats keep the id even if the
	 * service's entry changes later.
	 */
	private ScriptEntry runningScript;
	/**
	 * onHidden compares against this to ignore a hide that comes within a second of showing.
	 */
	private long shownTime;
	private boolean dragged = false;
	/**
	 * This is set by onHidden so that the finish callback knows the stop came from hiding rather
	 * than from the script itself.
	 */
	private boolean stopOnHide = false;
	/**
	 * Run duration is measured from this time; 0 means the current run has already been reported.
	 */
	private long lastRunStartTime;

	private final int initialState;

	public ScriptRunningWindow(WindowContext windowContext, Integer windowId) {
		super(windowContext, windowId);
		initialState = 2;
		// The handler uses the main looper, so StopTimeoutTask runs on the UI thread and can show
		// windows.
		handler = new Handler(Looper.getMainLooper());
		stopTimeoutTask = new StopTimeoutTask(this);
        // Registering here routes engine callbacks to this window; onClosed undoes it with null.
        holderService.setScriptStateListener(this);
	}

	@Override
	public int onRequestWindowFlags() {
		return WindowFlags.HIDE_ON_OUTSIDE_TOUCH | WindowFlags.NON_MODAL | WindowFlags.KEEP_FOCUS;
	}

	@Override
	public StandOutLayoutParams onRequestLayoutParams() {
		return new StandOutLayoutParams(holderService,
				onRequestWindowFlags(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	public boolean onShown(WindowEvent windowEvent, Bundle bundle) {
		// Each show clears any earlier hide-stop and resets the move throttle and the shown time.
		stopOnHide = false;
		lastMoveTime = System.currentTimeMillis();
		shownTime = System.currentTimeMillis();
		// Key-event listening started here is stopped in stopScript, which runs on hide and on
		// close.
		ScriptEngine.startListenKeyEvent();
		runningScript = holderService.getScriptEntry();
		if (runningScript != null) { 
			scriptId = runningScript.scriptId;
		}
		// hide navigate window
		if (getWindowManager().hasWindow(FloatMenuWindow.class)) {
			FloatWindowManager.getInstance().hideWindow(holderService, 
					FloatMenuWindow.class);
		}
		refreshRunningState();
		return super.onShown(windowEvent, bundle);
	}

	@Override
	public void onCreateAndAttachView(FrameLayout frameLayout) {
		contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(
				R.layout.window_script_running, frameLayout);

		closeArea = (LinearLayout) contentView.findViewById(R.id.btn_close);
		startArea = (LinearLayout) contentView.findViewById(R.id.btn_start);
		
		stopButton = (LinearLayout) contentView.findViewById(R.id.btn_stop);
		startButton = (LinearLayout) contentView.findViewById(R.id.btn_go);
		stopButton.setOnClickListener(this);
		
		startButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.GONE);
		// The content stays hidden until refreshRunningState has sized and placed the window for
		// the engine's state.
		contentView.setVisibility(View.GONE);
		
		lastRunStartTime = System.currentTimeMillis();
		Logger.d("FloatingWindow#script onCreateAndAttachView run start time = %d", lastRunStartTime);
		// The script starts as soon as the view is attached, so this window's creation is itself
		// the start request.
		ScriptEngine.runScript(this);
	}
	
	/**
	 * Both branches reapply the layout params and restore the saved position; they differ only in
	 * which of start or stop is visible.
	 */
	private void refreshRunningState() {
	    if (ScriptEngine.isScriptRunning()) {
	        // resize positions
	        getWindowManager().getWindow(windowId).setLayoutParams(onRequestLayoutParams());
	        moveWindowTo(windowX, windowY);
	        startButton.setVisibility(View.GONE);
	        stopButton.setVisibility(View.VISIBLE);
	    } else {
	        // resize positions
	        getWindowManager().getWindow(windowId).setLayoutParams(onRequestLayoutParams());
	        moveWindowTo(windowX, windowY);
	        startButton.setVisibility(View.VISIBLE);
	        stopButton.setVisibility(View.GONE);
	    }
	    contentView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_stop:
	        Logger.d("FloatingWindow#script stopBtn onClick");
	        // While a stop is pending, further taps send no second stop and record no second stat.
	        if (!stopPending) {
	        	StatManager.getInstance().addStatWithAllValues("float_scriptstop", 
		        		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
		        		FloatWindowService.gameId + "_" + scriptId, "");
	            ScriptEngine.stopScript();
	            stopPending = true;
	            // If neither onScriptError nor onScriptFinished clears the flag within 2000 ms,
	            // StopTimeoutTask clears it and shows the menu.
	            handler.postDelayed(stopTimeoutTask, 2000);
	        }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns 1 for the start area and 2 for the close area, and only while no script is running;
	 * otherwise it returns -1, so touches on a running script never count as start or close.
	 */
	private int hitTestArea(int x, int y) {
        if (!ScriptEngine.isScriptRunning()) {
            if (null != startAreaRect && startAreaRect.contains(x, y)) {
                return 1;
            }
        }
        if (!ScriptEngine.isScriptRunning()) {
            // inside close area
            if (null != closeAreaRect && 
            		closeAreaRect.contains(x - closeAreaRect.right, y)) {
                return 2;
            }
        }
        return -1;
    }
	
	@Override
    public boolean onTouchBody(WindowEvent windowEvent, View view, MotionEvent event) {
        // The drawing rects are refreshed on every touch so that the hit test uses the views'
        // current size.
        closeArea.getDrawingRect(closeAreaRect);
        startArea.getDrawingRect(startAreaRect);

        // x and y are the window's current layout position, compared below with the saved position
        // to detect a drag.
        int x = windowEvent.getLayoutParams().x;
        int y = windowEvent.getLayoutParams().y;
        int buttonIndex = hitTestArea((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // touch down
            updateAreaBackground(buttonIndex, true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) { // drag action
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastMoveTime > 25) { // drag delay
                lastMoveTime = currentTimeMillis;
                // A step counts as a drag when the window moved more than 10 px on either axis, or
                // the hit area changed after one was recorded. For example, windowX 100 and x 112
                // gives 12, which is a drag; x 108 with the same y is not.
                if (Math.abs(x - windowX) > 10 || Math.abs(y - windowY) > 10 ||
                        (lastTouchArea != -1 && lastTouchArea != buttonIndex)) {
                    dragged = true;
                    lastTouchArea = buttonIndex;
                    windowX = x;
                    windowY = y;
                }
            }
        }
        // Only ACTION_UP goes on to clear the pressed backgrounds and resolve a tap.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchBody(windowEvent, view, event);
        }

        updateAreaBackground(buttonIndex, false);
        // An ACTION_UP that ends a drag only clears the flag, so releasing over a button after
        // dragging does not press it.
        if (dragged) {
            // touch up: just exit drag state
            dragged = false;
            return super.onTouchBody(windowEvent, view, event);
        }

        // touch up inside button
        switch (buttonIndex) {
        case 1:
            // click start button, but script engine not enable
            if (!ScriptEngine.isEngineEnable()) {
                return super.onTouchBody(windowEvent, view, event);
            }
        	StatManager.getInstance().addStatWithAllValues("float_scriptstart", 
	        		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
	        		FloatWindowService.gameId + "_" + scriptId, "");
        	// The run clock restarts here so that onScriptFinished reports this run's length.
        	lastRunStartTime = System.currentTimeMillis();
        	Logger.d("FloatingWindow#script run start time = %d", lastRunStartTime);
            ScriptEngine.runScript(this);
            break;
        case 2:
            // The menu window is created if it is missing, so closing this window does not leave
            // the user with no floating window.
            if (!getWindowManager().hasWindow(FloatMenuWindow.class)) {
    			FloatWindowManager.getInstance().pushWindowWithoutBackStack(
    					holderService, FloatMenuWindow.class);
    		}
            FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, 
            		ScriptRunningWindow.class);
            break;
        default:
            break;
        }

        return super.onTouchBody(windowEvent, view, event);
    }
	
	/**
	 * A press darkens only the hit area; any release resets both areas, whichever one was pressed.
	 */
	private void updateAreaBackground(int buttonIndex, boolean isDown) {
        Resources resources = getContext().getResources();
        if (isDown) {
            switch (buttonIndex) {
            case 1:
                startArea.setBackgroundDrawable(resources.getDrawable(
                        R.drawable.btn_running_item_start_down));
                break;
            case 2:
                closeArea.setBackgroundDrawable(resources.getDrawable(
                        R.drawable.btn_running_item_close_down));
                break;
            default:
                break;
            }
        } else {
            startArea.setBackgroundDrawable(resources.getDrawable(
                    R.drawable.btn_running_item_start_normal));
            closeArea.setBackgroundDrawable(resources.getDrawable(
                    R.drawable.btn_running_item_close_normal));
        }
    }

	@Override
    public void onScriptError(ScriptEntry entry, String message) {
        if (stopPending) {
            // An error counts as a stop answer, so the pending timeout is cancelled before the
            // buttons are redrawn.
            cancelStopTimeout();
        }
        refreshRunningState();
        StatManager.getInstance().addStatWithAllValues("float_scripterror", 
        		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
        		FloatWindowService.gameId + "_" + scriptId, "6");
    }
	
	@Override
	public void onScriptFinished(ScriptEntry entry, int exitCode) {
        // A finish also answers a pending stop, so the timeout task must not reopen the menu
        // afterwards.
        if (stopPending) {
            cancelStopTimeout();
        }
        if (lastRunStartTime > 0) {
			// Integer division truncates to whole seconds; for example, 125400 ms gives 125.
			int runTime = (int)((System.currentTimeMillis() - lastRunStartTime) /1000);
			Logger.d("FloatingWindow#script stop >>>>> runTime =%d s ", runTime);
			StatManager.getInstance().addStatWithAllValues("float_scriptplay", 
	        		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
	        		FloatWindowService.gameId + "_" + scriptId, String.valueOf(runTime));
			// Resetting to 0 makes sure each run is reported at most once.
			lastRunStartTime = 0L;
		}
        // A stop caused by hiding always records a warning stat and shows the warning window
        // unless one is already open.
        if (stopOnHide) {
            StatManager.getInstance().addStatWithAllValues("float_scriptwarn", 
            		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
            		FloatWindowService.gameId + "_" + scriptId, "1");
            if (!getWindowManager().hasWindow(ScriptWarningWindow.class)) {
                FloatWindowManager.getInstance().pushWindow(
    					holderService, ScriptWarningWindow.class);
            }
            refreshRunningState();
        } else { // auto stop by script
            // Only the wrong-start-screen code and exit code 1 record a warning; exit code 1 also
            // shows the warning window. Every other code just redraws the buttons.
            switch(exitCode) {
            case ScriptEntry.SCRIPT_STATE_STOP_IN_WRONG_START_SCREEN:
                Logger.d("FloatingWindow#script stop for wrong start screen");
                StatManager.getInstance().addStatWithAllValues("float_scriptwarn", 
                		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
                		FloatWindowService.gameId + "_" + scriptId, "3");
                break;

            case 1:
                StatManager.getInstance().addStatWithAllValues("float_scriptwarn", 
                		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
                		FloatWindowService.gameId + "_" + scriptId, "1");
                if (!getWindowManager().hasWindow(ScriptWarningWindow.class)) {
                    FloatWindowManager.getInstance().pushWindow(
        					holderService, ScriptWarningWindow.class);
                }
                break;
            default:
                break;
            }
            refreshRunningState();
        }
    }
	
	@Override
	public void onWindowMoved(int x, int y) {
		// The new position is saved so that the next refreshRunningState restores it.
		windowX = x;
		windowY = y;
		moveWindowTo(x, y);
	}

	@Override
	public void onScriptStart(ScriptEntry entry) {
		refreshRunningState();
	}
	
	private void moveWindowTo(int x, int y) {
        getWindowManager().getWindow(windowId).edit()
                .setPosition(x, y)
                .apply();
    }
	
	@Override
    public boolean onReceiveCommand(int id, Bundle data) {
        switch (id) {
        case 8:
            // The stored rotation is updated only when the difference is exactly 2. For example,
            // going from 0 to 1 changes nothing and leaves 0 stored, while going from 0 to 2
            // stores 2 and stops a running script.
            int rotationTemp = ScreenUtils.getScreenRotation(holderService);
            if (rotation != rotationTemp) {
                if (Math.abs(rotationTemp - rotation) == 2) { // turned by 180 degrees
                    rotation = rotationTemp;
                    if (ScriptEngine.isScriptRunning()) {
                        stopScript();
                        StatManager.getInstance().addStatWithAllValues("float_scriptwarn", 
                        		StatManager.getInstance().formatTime(System.currentTimeMillis()), 
                        		FloatWindowService.gameId + "_" + scriptId, "2");
                        // Unlike the finish path, this push does not check whether a warning
                        // window already exists.
                        FloatWindowManager.getInstance().pushWindow(
            					holderService, ScriptWarningWindow.class);
                    }
                }
            }
            break;

        default:
            break;
        }
        return super.onReceiveCommand(id, data);
    }
	
	@Override
	public boolean onClosed(WindowEvent windowEvent) {
	    Logger.d("FloatingWindow#script - ScriptRunningTimeWindow onClosed");
	    // The listener is cleared before the stop, and stopOnHide is reset so that a later show
	    // starts without a pending warning.
	    holderService.setScriptStateListener(null);
		stopScript();
		stopOnHide = false;
	    return super.onClosed(windowEvent);
	}
	
	@Override
    public boolean onHidden(WindowEvent windowEvent) {
	    Logger.d("FloatingWindow#script - ScriptRunningTimeWindow onHidden");
	    // A hide within 1000 ms of showing leaves the script running and sets no warning.
	    if (System.currentTimeMillis() - shownTime < 1000) {
	        stopOnHide = false;
	        return super.onHidden(windowEvent);
	    }
	    stopOnHide = true;
	    // The position is read before hiding so that the next show can restore it.
	    windowX = getWindowManager().getWindow(windowId).getLayoutParams().x;
	    windowY = getWindowManager().getWindow(windowId).getLayoutParams().y;
        stopScript();
        return super.onHidden(windowEvent);
    }
	
	public void stopScript() {
	    Logger.d("FloatingWindow#script debug - stopScript");
        // Key listening stops even when no script is running; the engine stop call is made only
        // for a running script.
        ScriptEngine.stopListenKeyEvent();
        if (ScriptEngine.isScriptRunning()) {
            Logger.d("FloatingWindow#script debug - stopScripted");
            ScriptEngine.stopScript();
        }
    }
	
	@Override
	public void onBackKeyPressed() {
		// The back key acts like a tap on the close area: it makes sure the menu window exists,
		// then closes this window.
		if (!getWindowManager().hasWindow(FloatMenuWindow.class)) {
			FloatWindowManager.getInstance().pushWindowWithoutBackStack(
					holderService, FloatMenuWindow.class);
		}
		FloatWindowManager.getInstance().closeWindowWithBackStack(holderService, ScriptRunningWindow.class);
		super.onBackKeyPressed();
	}
	
	@Override
	protected boolean shouldApplyUrlLayout() {
		return false;
	}
	
	private Handler handler;
    /**
     * This flag is package-visible because StopTimeoutTask clears it directly when the timeout
     * fires.
     */
    boolean stopPending;
    private final Runnable stopTimeoutTask;
    
    /**
     * Removing the queued task and clearing the flag together keep the two in step, so a later
     * stop tap is accepted again.
     */
    private void cancelStopTimeout() {
        handler.removeCallbacks(stopTimeoutTask);
        stopPending = false;
    }

}
