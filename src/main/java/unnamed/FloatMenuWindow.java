/*
 * Shows a draggable floating icon that changes its image by state, slides to a side edge, and
 * opens a popup menu built from the game info passed in when it is shown. Touches go through
 * onTouchBody. A press resets the state and timers, a move of more than 5 px marks a drag, and a
 * release either acts as a tap (open or close the menu, restore a minimized window) or ends the
 * drag (dock animation or edge timer). Four java.util.Timer fields hold the pending auto-hide,
 * init, side and dock tasks, and each start method cancels the previous task first. setState is
 * where the icon image and window flags change, and entering DEFAULT also restarts the 2.5 s side
 * timer.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.biz.floating.window.AlphaLinearLayout;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowMenu;
import app.velritia.cn.model.pojo.FloatWindowConfig;

import java.util.ArrayList;
import java.util.Timer;

import standout.StandOutLayoutParams;

public class FloatMenuWindow extends
		FloatMovableWindow implements AnimationEventListener,
		View.OnClickListener, MessageListener {

	/**
	 * Each state maps to one dock image in setState; only HIDE also swaps the window flags to the
	 * edge-limits-disabled set.
	 */
	enum NavigateState {
		INIT, DEFAULT, HIDE, WATCHING, HAPPY, AFRAID, MINIMIZE
	}

	/**
	 * Throttles ACTION_MOVE handling to one pass per more than 15 ms; it is also reset when a
	 * stored position is restored.
	 */
	private long lastMoveTime;
	// 内容部分
	private LinearLayout containerLayout;
	private ImageView dockImage;
	/**
	 * True while the 2 s auto-hide task is pending; a press in that time cancels it and returns
	 * before any other press handling.
	 */
	private boolean holding;
	/**
	 * Each of the four timers below is replaced by its start method only after the old one is
	 * cancelled, so at most one task per timer is pending.
	 */
	private Timer holdTimer;
	private Timer toSideTimer;
	private Timer initTimer;
	private Timer dockTimer;
	FloatWindowInfo floatWindowInfo;
	SlideAnimator stateController;
	ImageSlideAnimator alphaController;
	/**
	 * Last settled position; a move counts as a drag only when x or y is more than 5 px away from
	 * these.
	 */
	int oldX = 0;
	int oldY = 0;
	boolean moving = false;
	PopupWindow menuPopup;
	/**
	 * Stored as "x,y" where x is 0 or screenWidth minus the dock image width; written on every
	 * release in the drag-enabled branch and parsed back in onShown.
	 */
	String lastPosition;
	private boolean menuShown = false;
	NavigateState state = NavigateState.DEFAULT;
	/**
	 * Set when a tap wakes a HIDE icon, so the moves that follow are swallowed; the release clears
	 * it and uses its old value to keep that menu open.
	 */
	private boolean moveDisabled = false;
	private PopupWindow tipPopup;
	Handler uiHandler = new Handler();
	/**
	 * Set and cleared by commands 5 and 6; onShown reapplies it so a re-shown window keeps the
	 * hidden content.
	 */
	private boolean contentHidden = false;
	/**
	 * Set by command 7; the next onShown in a non-minimized state pushes ScriptWarningWindow once
	 * and clears it.
	 */
	private boolean pendingPush = false;

	// 隐藏在边缘的时候直接点击，展开菜单，会首先触发一次OnTouchBody动作， 导致图标隐藏起来。 这个在点击事件里面需要处理。
	boolean dockAnimating = false;
	/**
	 * x at which the most recent dock animation began.
	 */
	float dockStart = 0;
	/**
	 * Starts true; onShown clears it only when config.ext2 is non-empty and not "1". Unlocked
	 * windows are placed at a fifth of the screen height.
	 */
	private boolean positionLocked = true;

	/**
	 * One ImageView per menu item, refilled by buildMenu; showMenu reloads their icons each time
	 * the menu opens.
	 */
	private ArrayList<ImageView> menuIcons = new ArrayList<ImageView>();
	/**
	 * Written by clampToScreenEdge; false when x was outside the horizontal range, so the release
	 * uses the side timer instead of the dock animation.
	 */
	boolean canDock = false;

	private EventBus messageBus;

	/**
	 * Registers for STORE_FLOAT_WINDOW_POSITION; onClosed unregisters with the same type and
	 * listener.
	 */
	public FloatMenuWindow(WindowContext windowContext, Integer windowId) {
		super(windowContext, windowId);
		messageBus = BrivoViaClientApplication.getAppInstance()
				.getEventBus();
		messageBus.register(Message3.MessageType.STORE_FLOAT_WINDOW_POSITION,
				this);
	}

	@Override
	public int onRequestWindowFlags() {
		// Body dragging on, focus off, no decoration; setState reapplies this set for every state
		// except HIDE.
		return WindowFlags.FLAG_BODY_MOVE_ENABLE | WindowFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
				| WindowFlags.FLAG_DECORATION_NONE;
	}

	@Override
	public void onCreateAndAttachView(FrameLayout parentView) {
		// With attachToRoot true, inflate returns parentView itself, so contentView is the frame
		// that holds the inflated layout.
		contentView = (ViewGroup) LayoutInflater.from(holderService).inflate(
				R.layout.lc_navigate_window, parentView, true);
		containerLayout = (LinearLayout) contentView
				.findViewById(R.id.container);
		dockImage = (ImageView) contentView.findViewById(R.id.dock_image);
	}

	@Override
	public void onMove(WindowEvent sourceView, View containerView,
			MotionEvent e) {
		super.onMove(sourceView, containerView, e);
	}

	/**
	 * Pulls the window back for each screen edge it crossed, then reads the committed layout
	 * position into oldX/oldY and returns it. Example: screenWidth 1080 and dock image width 135
	 * make the right bound 945, so x=1000 is past right and the window moves to 1080 minus the
	 * content width. The bottom bound uses the image width too.
	 */
	private int[] clampToScreenEdge(int x, int y, WindowEvent window) {
		// 边角保护。
		int screenWidth = ScreenUtils.getScreenWidth(holderService);
		int screenHeight = ScreenUtils.getScreenHeight(holderService);

		int imgWidth = dockImage.getWidth();
		boolean pastLeft = x < 0;
		boolean pastRight = x > screenWidth - imgWidth;

		boolean pastTop = y < 0;
		boolean pastBottom = y > screenHeight - imgWidth;
		if (pastLeft) {
			window.edit().setPosition(0, y).commit();
		}
		if (pastRight) {
			window.edit().setPosition(screenWidth - contentView.getWidth(), y)
					.commit();
		}
		if (pastTop) {
			window.edit().setPosition(x, 0).commit();
		}
		if (pastBottom) {
			window.edit().setPosition(x, screenHeight - imgWidth).commit();
		}
		// Read back from the layout params rather than x and y so the result reflects any commit
		// above.
		oldX = window.getLayoutParams().x;
		oldY = window.getLayoutParams().y;

		// 横向越界时不允许吸边。
		canDock = !pastLeft && !pastRight;
		return new int[] { oldX, oldY };
	}

	@Override
	public boolean onTouchBody(WindowEvent windowView, View containerView,
			MotionEvent e) {
		// The three branches are exclusive: swallowed moves, waking from HIDE, and normal press,
		// drag and release; only the last calls super.onTouchBody.
		boolean result = false;
		int screenWidth = ScreenUtils.getScreenWidth(holderService);
		int x = windowView.getLayoutParams().x;
		int y = windowView.getLayoutParams().y;
		// 在隐藏状态下，不允许进行move事件
		if (moveDisabled && e.getAction() == MotionEvent.ACTION_MOVE) {
			result = true;
		} else if (state == NavigateState.HIDE
				&& e.getAction() != MotionEvent.ACTION_OUTSIDE) {
			dockAnimating = true;
			setState(NavigateState.DEFAULT);
			stateController.reset();

			// The window counts as right-side when its left edge is past the screen centre minus
			// half its own width. For example, screenWidth=1080 and width 135 give a threshold of 473.
			if (x > screenWidth / 2 - contentView.getWidth() / 2) {
				// 点击右侧菜单会弹起。
				showMenu(contentView, true, "s");
			} else {
				showMenu(contentView, false, "s");
			}
			// setState(DEFAULT) above restarted the side timer, so stopping it after that keeps
			// the icon from sliding away while the menu is up.
			moveDisabled = true;
			stopToSideTimer();
			Logger.d("FloatMenuWindow#onTouchBody state hide, disable move");
			result = true;
		} else {
			Logger.d("FloatMenuWindow#onTouchBody state not hide, enable move");
			dockAnimating = false;
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// A press during the auto-hide wait only cancels that wait and the tip, then
				// returns false without reaching super.
				if (holding) {
					cancelAutoHideTimer();
					// 停止计时器。
					dismissTip();
					TaskExecutor.execute(new DismissTimeUpdater(this));
					return false;
				}
				// 如果新手，按下的时候直接进入正常状态
				if (state == NavigateState.INIT) {
					setState(NavigateState.DEFAULT);
					stopInitTimer();
				}

				// The stopToSideTimer call must follow setState(DEFAULT), which schedules the 2.5
				// s side task; reversed, that task would fire in the middle of a drag.
				if (state != NavigateState.MINIMIZE) {
					FloatWindowManager.getInstance().closeStackWindow(
							holderService);
					stateController.reset();
					setState(NavigateState.DEFAULT);
					stopToSideTimer();
				}
			}

			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				long now = System.currentTimeMillis();
				// Example: oldX=0, oldY=200 and a move to x=4, y=207 gives offsets 4 and 7, so 7 >
				// 5 marks a drag; oldX/oldY then move along so the next check is relative.
				if (now - lastMoveTime > 15) {
					lastMoveTime = now;
					Logger.d("FloatMenuWindow# debug x:" + x + " y:" + y);
					Logger.d("FloatMenuWindow# debug oldX:" + oldX + " oldY:"
							+ oldY);
					Logger.d("FloatMenuWindow# debug x offest:" + Math.abs(x - oldX) + " y offset:"+Math.abs(y-oldY));
					if (Math.abs(x - oldX) > 5 || Math.abs(y - oldY) > 5) {
						Logger.d("FloatMenuWindow# debug move.");
						moving = true;
						if (state != NavigateState.MINIMIZE) {
							setState(NavigateState.WATCHING);
						}
						// During a drag the close target is shown without a back stack, and
						// command 1 tells it which window is being dragged.
						FloatWindowManager.getInstance()
								.pushWindowWithoutBackStack(holderService,
										CloseFloatWindow.class);
						Bundle args = new Bundle();
						args.putSerializable("cls", FloatMenuWindow.class);
						windowHelper.sendCommand(CloseFloatWindow.class, 1, args);
						oldX = x;
						oldY = y;
					}
				}
			}

			if (e.getAction() == MotionEvent.ACTION_UP) {
				// The old value is kept before clearing because it decides below whether this tap
				// closes the menu.
				boolean moveDis = moveDisabled;
				moveDisabled = false;
				// 记录靠边位置
				lastPosition = (x > screenWidth / 2 ? screenWidth - (dockImage.getWidth()) : 0)
						+ "," + y;
				// A release with no drag is a tap. The window is first clamped on screen, then the
				// tap closes an open menu, restores a minimized window, or snaps and opens the
				// menu.
				if (!moving) {
					int[] pos = clampToScreenEdge(x, y, windowView);
					x = pos[0];
					y = pos[1];
					/**
					 * 非移动操作，松手展示菜单
					 */
					Logger.d("%s FloatMenuWindow Short Click", "FloatingWindow#");
					Logger.d("FloatMenuWindow# debug up. click");
					if (menuShown) {
						// 点击过菜单之后，不需要隐藏窗口。
						if (!moveDis) {
							dismissMenu();
							StatManager.getInstance().addStatWithAllValues("float_click",
									"xgj_all", "q", floatWindowInfo.gameId + "");
						}
					} else if (state == NavigateState.MINIMIZE) {
						// 点击浮窗恢复被压的弹窗
						Class cls = FloatWindowManager.getInstance()
								.recoveryWindow(holderService);
						if (cls != null) {
							FloatWindow topWindow = getWindowManager()
									.getWindow(cls);
							if (topWindow != null
									&& (topWindow instanceof ClickableFloatWindow)) {
								StatManager
										.getInstance()
										.addStatWithAllValues("float_click",
												"xgjzxh_"
														+ ((ClickableFloatWindow) topWindow)
																.getWindowStat(),
												floatWindowInfo.gameId + "",
												"");
							}
						}
						setState(NavigateState.DEFAULT);
					} else {
						oldX = x;
						oldY = y;
						// In portrait a tap first snaps the window to the nearer side edge, edgeX or
						// 0, before showing the menu there.
						if (windowHelper.getContext().getResources()
								.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							int edgeX = 0;
							int leftEdgeX = 0;
							if (x > screenWidth / 2 - contentView.getWidth() / 2) {
								edgeX = screenWidth - windowView.getWidth();
							} else {
								edgeX = leftEdgeX;
							}
							oldX = edgeX;
							windowView.edit()
									.setPosition(edgeX, y).commit();
						}
						// Stopped after the portrait snap so the side task cannot move the icon
						// while the menu is opening in the HAPPY state.
						stopToSideTimer();
						setState(NavigateState.HAPPY);
						if (x > screenWidth / 2 - contentView.getWidth() / 2) {
							showMenuOnSide(contentView, true);
						} else {
							showMenuOnSide(contentView, false);
						}
					}
					moving = false;
					// Both release paths close the close target; the tap path returns false and
					// skips super.onTouchBody.
					FloatWindowService.close(holderService,
							CloseFloatWindow.class);
					return false;
				}

				Logger.d("FloatMenuWindow# debug up. move");

				// 移动操作结束， 触发自动吸附模式
				Logger.d("%s FloatMenuWindow Long Click", "FloatingWindow#");
				// A drag ended. The close target gets command 2 with the game info, and the
				// position is then settled.
				this.menuShown = false;

				Bundle args = new Bundle();
				args.putSerializable("cls", FloatMenuWindow.class);
				args.putParcelable("float_window_info", floatWindowInfo);
				windowHelper.sendCommand(CloseFloatWindow.class,
						2, args);
				oldX = x;
				oldY = y;

				// x in 0..5 means the icon already sits on the left edge, so it only goes back to
				// DEFAULT and restarts the 2.5 s side delay.
				boolean inside = x >= 0 && x <= 5;
				if (inside && state != NavigateState.MINIMIZE) {
					setState(NavigateState.DEFAULT);
					scheduleToSideDelayed();
				} else {
					// Otherwise the window is clamped. If x stayed in range it docks with
					// animation, else a non-minimized icon gets an immediate side task.
					int[] pos = clampToScreenEdge(x, y, windowView);
					x = pos[0];
					y = pos[1];
					boolean right = x > screenWidth / 2 - contentView.getWidth() / 2;
					if (canDock) {
						startDockAnimation(windowView, x, y, right, screenWidth);
					} else {
						if (state != NavigateState.MINIMIZE) {
							// 如果不是最小化状态， 则启动靠边动画。
							startToSideTimer(0);
						}
					}
				}
				FloatWindowService.close(holderService,
						CloseFloatWindow.class);
				getWindowManager()
						.bringToFront(windowId);
				moving = false;
			}
			result = super.onTouchBody(windowView, containerView, e);
		}
		return result;
	}

	/**
	 * Stops any side task, marks dockAnimating so drags are blocked, and starts a 10 ms fixed-rate
	 * PositionTimerTask with no initial delay that moves the window perDistance per tick. distance
	 * is x on the right and -x on the left, so travel is screenWidth-x or -x.
	 */
	public void startDockAnimation(WindowEvent windowView, int x, int y,
								   boolean right, int screenWidth) {
		stopToSideTimer();
		dockAnimating = true;
		int startX = x;
		dockStart = startX;
		float distance = startX * (right ? 1 : -1);

		float travel = right ? screenWidth - distance : distance;
		// The run is split into 25 steps of one tick each. For example, screenWidth=1080 and x=700 on the
		// right give travel=380 and 15.2 px per step. x=200 on the left gives travel=-200 and -8 px per
		// step.
		float perDistance = travel / 25;
		int dockImageWitdh = dockImage.getWidth();
		Logger.d("FloatMenuWindow# distance:" + distance + " ,perDistance:"
				+ perDistance + " ,dockImageWitdh:" + dockImageWitdh);
		// The old dock timer is cancelled before a new one is created, so two dock tasks never
		// move the window at once.
		stopDockTimer();
		dockTimer = new Timer();

		dockTimer.scheduleAtFixedRate(new PositionTimerTask(this, screenWidth, dockImageWitdh, right, y, windowView, perDistance), 0, 10);
	}

	/**
	 * Safe to call repeatedly; the null check and reset make a second call a no-op.
	 */
	final void stopDockTimer() {
		if (dockTimer != null) {
			dockTimer.cancel();
			dockTimer = null;
		}
	}

	/**
	 * Command 5 and 6 hide and show the content, 7 queues a push, 3 minimizes, 4 picks AFRAID or
	 * WATCHING from is_in_close_area unless minimized. Command 23 moves an unlocked window to the
	 * left edge at a fifth of the screen height. All cases but an unlocked 23 also reach
	 * super.onReceiveCommand.
	 */
	@Override
	public boolean onReceiveCommand(int command, Bundle data) {
		boolean result = true;
		switch (command) {
			case 5:
				contentHidden = true;
				contentView.setVisibility(View.GONE);
				break;
			case 6:
				contentHidden = false;
				contentView.setVisibility(View.VISIBLE);
				break;
			case 7:
				// 需要塞进来的窗口，隐藏在后面。
				pendingPush = true;
				break;
			case 3:
				// 当前正在靠边隐藏的状态.
				stateController.reset();
				stopToSideTimer();
				setState(NavigateState.MINIMIZE);
				break;
			case 23:
				// A locked window ignores command 23 but still passes it to super.
				if (positionLocked) {
					break;
				}
				WindowEvent view = getWindowManager().getWindow(windowId);
				int screenHeight = ScreenUtils.getScreenHeight(holderService);
				view.edit()
						.setPosition(0, screenHeight / 5).commit();
				// Returns here, so an unlocked command 23 never reaches super.onReceiveCommand.
				return result;
			case 4:
				boolean inCloseArea = data.getBoolean("is_in_close_area");
				if (state != NavigateState.MINIMIZE) {
					if (inCloseArea) {
						setState(NavigateState.AFRAID);
					} else {
						setState(NavigateState.WATCHING);
					}
				}
				break;
			default:
				break;
		}
		result = super.onReceiveCommand(command, data);
		return result;
	}

	@Override
	public StandOutLayoutParams onRequestLayoutParams() {
		// Width and height come from dimension resources; the x and y values are passed to
		// StandOutLayoutParams as given.
		Resources rs = holderService.getResources();
		return new StandOutLayoutParams(holderService, onRequestWindowFlags(),
				rs.getDimensionPixelOffset(R.dimen.navigate_width),
				rs.getDimensionPixelOffset(R.dimen.navigate_height), 0,
				Integer.MIN_VALUE);
	}

	@Override
	public boolean onShown(WindowEvent windowView, Bundle data) {
		Logger.d("FloatMenuWindow# onShown");
		createTipPopup();
		if (contentHidden) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
		}
		boolean handle = false;
		if (data != null) {
			// The class loader is set before each getParcelable so the Bundle can rebuild the
			// parcelable type.
			data.setClassLoader(FloatWindowInfo.class.getClassLoader());
			FloatWindowInfo game = data
					.getParcelable("game_config_info");
			if (game != null) {
				floatWindowInfo = game;
				buildMenu(game);
				data.setClassLoader(FloatWindowConfig.class.getClassLoader());
				FloatWindowConfig config = data
						.getParcelable("game_config");
				int defaultY = holderService.getResources()
						.getDimensionPixelOffset(R.dimen.navigate_width);
				if (config != null) {
					positionLocked = TextUtils.isEmpty(config.ext2)
							|| config.ext2.equals("1");
					// This local shadows the field; it only places the window here, and the INIT
					// check further down reads the field.
					String lastPosition = config.lastPosition;
					if (!TextUtils.isEmpty(lastPosition)) {
						// Expects "x,y" with integer parts; any other form makes parseInt or the
						// index throw.
						String[] pos = lastPosition.split(",");
						windowView.edit()
								.setPosition(Integer.parseInt(pos[0]),
										Integer.parseInt(pos[1])).commit();
						lastMoveTime = System.currentTimeMillis();
						oldX = Integer.parseInt(pos[0]);
						oldY = Integer.parseInt(pos[1]);
					} else {
						windowView.edit()
								.setPosition(0, defaultY).commit();
						oldX = 0;
						oldY = defaultY;
					}
				} else {
					windowView.edit()
							.setPosition(0, defaultY).commit();
					oldX = 0;
					oldY = defaultY;
				}
				stateController = new SlideAnimator(dockImage, this);
				// With no remembered position the icon starts in INIT, and the init task fires
				// after 5 s unless a press stops it first.
				if (TextUtils.isEmpty(lastPosition)) {
					setState(NavigateState.INIT);
					startInitTimer();
				}

				StatManager.getInstance().addStatWithAllValues("float_show", "xgj_all",
						game.gameId + "", "");

				if (state == NavigateState.HAPPY
						|| state == NavigateState.HIDE) {
					setState(NavigateState.DEFAULT);
				}

				// A queued push is used once, in place of showing the top stacked window.
				if (state != NavigateState.MINIMIZE) {
					if (pendingPush) {
						// 弹出需要弹出的窗口
						FloatWindowManager.getInstance().pushWindow(
								holderService, ScriptWarningWindow.class);
						pendingPush = false;
					} else {
						FloatWindowManager.getInstance()
								.showTopWindow(holderService);
					}
				}

				// An unlocked window skips the remembered position and uses a fifth of the screen
				// height, shows the tip on the left, and starts the 2 s auto-hide wait.
				if (!positionLocked) {
					alphaController = new ImageSlideAnimator(dockImage);
					int screenHeight = ScreenUtils.getScreenHeight(holderService);
					windowView.edit()
							.setPosition(0, screenHeight / 5)
							.commit();
					createTipPopup();
					// 显示提示内容
					showTipOnSide(contentView, false);
					startAutoHideTimer();
					stopInitTimer();
				}
			} else {
				// 没有浮窗信息，直接关掉。
				FloatWindowManager.getInstance().closeWindowWithoutStack(
						holderService, FloatMenuWindow.class);
			}

			// -1 marks a missing start position. Example: dock height 120 and y=-100 give windowY
			// -40, floored to 0, while oldY keeps the raw -100.
			float x = data.getFloat("start_position_x", -1);
			float y = data.getFloat("start_position_y", -1);
			if (x != -1 && y != -1 && positionLocked) {
				// 传入了起始坐标。
				int halfDockHeight = dockImage.getHeight() / 2;
				int windowY = (int) (halfDockHeight + y);
				windowY = windowY < 0 ? 0 : windowY;
				windowView.edit()
						.setPosition(0, windowY).commit();
				oldX = 0;
				oldY = (int) y;
				setState(NavigateState.DEFAULT);
				if (stateController == null) {
					stateController = new SlideAnimator(dockImage, this);
				} else {
					stateController.reset();
				}
				// The position is saved 200 ms after the move, once the view has been posted to.
				contentView.postDelayed(new SavePositionRunnable(this), 200);
				stopToSideTimer();
				handle = true;
			}
		} else {
			setState(NavigateState.DEFAULT);
			if (stateController != null) {
				stateController.reset();
			}
		}
		// 如果显示不对，那么还是使用之前的位置显示
		if (!handle && !TextUtils.isEmpty(lastPosition) && positionLocked) {
			// Restores the remembered edge position when no start position was used and the window
			// is locked, then schedules the side task unless minimized.
			String[] pos = lastPosition.split(",");
			windowView.edit()
					.setPosition(Integer.parseInt(pos[0]),
							Integer.parseInt(pos[1])).commit();
			lastMoveTime = System.currentTimeMillis();
			oldX = Integer.parseInt(pos[0]);
			oldY = Integer.parseInt(pos[1]);
			stateController = new SlideAnimator(dockImage, this);
			if (state != NavigateState.MINIMIZE) {
				scheduleToSideDelayed();
			}
		}
		// 重置窗口宽度
		reSet();
		return super.onShown(windowView, data);
	}

	/**
	 * Clearing menuShown makes the next tap after re-showing open the menu rather than dismiss it.
	 */
	@Override
	public boolean onHidden(WindowEvent windowView) {
		menuShown = false;
		return super.onHidden(windowView);
	}

	@Override
	public boolean onClosed(WindowEvent windowView) {
		messageBus.unregister(Message3.MessageType.STORE_FLOAT_WINDOW_POSITION, this);
		return super.onClosed(windowView);
	}

	/**
	 * One-shot WindowPositionTimerTask after 2000 ms; holding stays true until cancelAutoHideTimer
	 * runs.
	 */
	private void startAutoHideTimer() {
		cancelAutoHideTimer();
		holding = true;
		holdTimer = new Timer();
		holdTimer.schedule(new WindowPositionTimerTask(this), 2000);
	}

	/**
	 * holding is cleared only when a timer exists, so it stays as it was if no wait was started.
	 */
	void cancelAutoHideTimer() {
		if (holdTimer != null) {
			holding = false;
			holdTimer.cancel();
			holdTimer = null;
		}
	}

	private void startInitTimer() {
		stopInitTimer();
		initTimer = new Timer();
		initTimer.schedule(new InitStateTimerTask(this), 5000);
	}

	/**
	 * Synchronized on this window, as stopToSideTimer is, so the check-and-clear of the timer
	 * field runs one caller at a time.
	 */
	public synchronized void stopInitTimer() {
		if (initTimer != null) {
			initTimer.cancel();
			initTimer = null;
		}
	}

	/**
	 * 2500 ms delay used after returning to DEFAULT or settling on the left edge.
	 */
	void scheduleToSideDelayed() {
		startToSideTimer(2500);
	}

	/**
	 * A delay of 0 runs EdgeSnapTimerTask right away on the timer's own thread, not the UI thread.
	 */
	private void startToSideTimer(long delay) {
		stopToSideTimer();
		toSideTimer = new Timer();
		toSideTimer.schedule(new EdgeSnapTimerTask(this), delay);
	}

	private int getHiddenWindowFlags() {
		return WindowFlags.FLAG_WINDOW_EDGE_LIMITS_DISABLE
				| WindowFlags.FLAG_DECORATION_NONE;
	}

	/**
	 * uiHandler was created with the no-argument Handler constructor, so these runnables run on
	 * the looper of the thread that built the window.
	 */
	private void postContentVisibility(boolean hide) {
		uiHandler.post(new HideWindowRunnable(this, hide));
	}

	final void postDockState(boolean right) {
		uiHandler.post(new StartAnimationRunnable(this, right));
	}

	/**
	 * Sets the icon image, stores the state, and writes the flags on the live window record when
	 * it exists. Entering DEFAULT restarts the side timer each time, so callers that want no side
	 * task must stop it afterwards.
	 */
	void setState(NavigateState newState) {
		switch (newState) {
			case INIT:
				dockImage.setImageResource(R.drawable.overlay_icon);
				break;
			case DEFAULT:
				scheduleToSideDelayed();
				dockImage.setImageResource(R.drawable.overlay_icon_peek);
				break;
			case HIDE:
				dockImage.setImageResource(R.drawable.dock_sleep);
				break;
			case WATCHING:
				dockImage.setImageResource(R.drawable.dock_eye);
				break;
			case HAPPY:
				dockImage.setImageResource(R.drawable.overlay_icon_happy);
				break;
			case AFRAID:
				dockImage.setImageResource(R.drawable.overlay_icon_afraid);
				break;
			case MINIMIZE:
				dockImage.setImageResource(R.drawable.dock_hide);
				break;
		}
		Logger.d("%s FloatMenuWindow state change, state = %s", "FloatingWindow#", newState);
		this.state = newState;
		WindowEvent view = getWindowManager().getWindow(windowId);
		if (view != null) {
			if (NavigateState.HIDE == newState) {
				getWindowManager().getWindow(windowId).flags = getHiddenWindowFlags();
			} else {
				getWindowManager().getWindow(windowId).flags = onRequestWindowFlags();
			}
			StandOutLayoutParams params = view.getLayoutParams();
		}
	}

	public synchronized void stopToSideTimer() {
		if (toSideTimer != null) {
			toSideTimer.cancel();
			toSideTimer = null;
		}
	}

	/**
	 * An empty stats string makes showMenu report the tap with key "c".
	 */
	private void showMenuOnSide(View alignView, boolean right) {
		showMenu(alignView, right, "");
	}

	/**
	 * Does nothing until buildMenu has created the popup. The background is picked by side and the
	 * popup is shown from a runnable posted to alignView, so menuShown is already true before the
	 * popup appears.
	 */
	private void showMenu(View alignView, boolean right, String stats) {
		Resources rs = holderService.getResources();
		if (menuPopup != null) {
			int[] pos = new int[2];
			// 获取图标位置
			contentView.getLocationOnScreen(pos);
			int padding = rs.getDimensionPixelOffset(R.dimen.popup_padding);
			if (right) {
				menuPopup.getContentView().setBackgroundResource(
						R.drawable.overlay_menu_bg_right);
				alignView.post(new ShowAtLocationRunnable(this, alignView,
						padding));
			} else {
				menuPopup.getContentView().setBackgroundResource(
						R.drawable.overlay_menu_bg_left);
				alignView.post(new ShowPopupRunnable(this, alignView, padding));
			}
			if (TextUtils.isEmpty(stats)) {
				StatManager.getInstance().addStatWithAllValues("float_click", "xgj_all",
						"c", floatWindowInfo.gameId + "");
			} else {
				StatManager.getInstance().addStatWithAllValues("float_click", "xgj_all",
						stats, floatWindowInfo.gameId + "");
			}
			menuShown = true;
			for (ImageView img : menuIcons) {
				FloatWindowMenu menu = (FloatWindowMenu) img.getTag();
				if (menu != null) {
					ImageLoaderUtils.displayWithPlaceholder(img, menu.iconUrl, 0);
				}
			}
		}
	}

	/**
	 * Going back to DEFAULT restarts the side timer; a failing dismiss is logged, not thrown.
	 */
	final void dismissMenu() {
		setState(NavigateState.DEFAULT);
		menuShown = false;
		if (menuPopup != null && menuPopup.isShowing()) {
			try {
				menuPopup.dismiss();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	/**
	 * Rebuilds menuIcons and the popup from configList. Example with three items: the first gets a
	 * 16 dp left margin, the last a 16 dp right margin, and the rest 10 dp. A single item gets 16
	 * dp on both sides. The menu is tagged on both the item and its icon so onClick and showMenu
	 * can find it.
	 */
	private void buildMenu(FloatWindowInfo game) {
		ArrayList<FloatWindowMenu> menus = game.configList;
		View menuView = LayoutInflater.from(holderService).inflate(
				R.layout.window_popup_menu, null);
		LinearLayout layout = (LinearLayout) menuView.findViewById(R.id.menu);
		if (menuIcons.size() > 0) {
			menuIcons.clear();
		}
		for (int i = 0; i < menus.size(); i++) {
			FloatWindowMenu menu = menus.get(i);
			AlphaLinearLayout item = (AlphaLinearLayout) LayoutInflater
					.from(holderService).inflate(
							R.layout.window_popup_menu_item, null);
			item.setPressAlpha(0.5f);
			item.setTag(menu);
			item.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = JsonUtils2.dpToPx(holderService, 10);
			lp.rightMargin = JsonUtils2.dpToPx(holderService, 10);
			lp.topMargin = JsonUtils2.dpToPx(holderService, 6);
			lp.bottomMargin = JsonUtils2.dpToPx(holderService, 3);
			if (i == 0) {
				lp.leftMargin = JsonUtils2.dpToPx(holderService, 16);
			}
			if (i == menus.size() - 1) {
				lp.rightMargin = JsonUtils2.dpToPx(holderService, 16);
			}
			item.setLayoutParams(lp);
			ImageView icon = (ImageView) item.findViewById(R.id.icon_img);
			icon.setTag(menu);
			menuIcons.add(icon);
			ImageLoaderUtils.displayWithPlaceholder(icon, menu.iconUrl, 0);
			TextView title = (TextView) item.findViewById(R.id.icon_text);
			title.setText(menu.name);
			layout.addView(item);
		}
		createMenuPopup(menuView);
	}

	/**
	 * Non-focusable and touchable outside, so the game keeps input focus; OutsideTouchListener
	 * sees touches first and animation style 0 turns off the show animation.
	 */
	private void createMenuPopup(View menuView) {
		// 创建一个弹出窗口。
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(false);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setTouchable(true);
		menuPopup.setClippingEnabled(false);
		menuPopup.setTouchInterceptor(new OutsideTouchListener(this));
		menuPopup.setAnimationStyle(0);
	}

	/**
	 * Builds a 215 by 40 dp tip popup; each call replaces the previous tipPopup.
	 */
	private void createTipPopup() {
		View view = LayoutInflater.from(holderService).inflate(
				R.layout.window_popup_tip, null);
		tipPopup = new PopupWindow(view, JsonUtils2.dpToPx(
				holderService, 215), JsonUtils2.dpToPx(holderService,
				40));
		tipPopup.setOutsideTouchable(true);
		tipPopup.setTouchable(true);
		tipPopup.setClippingEnabled(false);
		tipPopup.setAnimationStyle(0);
	}

	private void showTipOnSide(View alignView, boolean right) {
		Resources rs = holderService.getResources();
		if (tipPopup != null) {
			int[] pos = new int[2];
			// 获取图标位置
			contentView.getLocationOnScreen(pos);
			int padding = rs.getDimensionPixelOffset(R.dimen.popup_padding);
			if (right) {
				tipPopup.getContentView().setBackgroundResource(
						R.drawable.overlay_menu_bg_right);
				alignView.post(new PositionedShowRunnable(this, alignView,
						padding));
			} else {
				tipPopup.getContentView().setBackgroundResource(
						R.drawable.overlay_menu_bg_left);
				alignView.post(new RetryShowRunnable(this, alignView, padding));
			}
		}
	}

	/**
	 * Places the tip right-aligned, offset by the content width plus padding; a failing show is
	 * only logged.
	 */
	void showTipAt(View alignView, int padding) {
		try {
			tipPopup.showAtLocation(alignView, Gravity.RIGHT,
					contentView.getWidth() + padding, 0);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	final void dismissTip() {
		if (tipPopup != null && tipPopup.isShowing()) {
			try {
				tipPopup.dismiss();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation, boolean right) {

	}

	/**
	 * Halves the width with integer steps: 135 gives 135/10*5 = 65. On the right, x grows by
	 * 135-65 = 70 so the right edge stays put. reSet later restores the full width.
	 */
	@Override
	public void onAnimationEnd(Animation animation, boolean right) {
		WindowEvent view = getWindowManager().getWindow(windowId);
		if (view != null) {
			StandOutLayoutParams params = view.getLayoutParams();
			int orignal = params.width;
			params.width = orignal / 10 * 5;
			if (right) {
				// 右侧召唤的时候， 右边缘对其，宽度是双数的一半。
				params.x = params.x + orignal - params.width;
				containerLayout.setGravity(Gravity.RIGHT);
			} else {
				containerLayout.setGravity(Gravity.LEFT);
			}
			getWindowManager().updateViewLayout(windowId,
					params);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation, boolean right) {

	}

	/**
	 * The menu closes before the item's URL opens, and only a FloatWindowMenu tag opens anything.
	 */
	@Override
	public void onClick(View v) {
		dismissMenu();
		if (v.getTag() != null && v.getTag() instanceof FloatWindowMenu) {
			FloatWindowMenu menu = (FloatWindowMenu) v.getTag();
			StatManager.getInstance().addStatWithAllValues("float_menu",
					"xgj_" + menu.statistic, floatWindowInfo.gameId + "", "");
			JsonUtils.openMappingUrl(menu.contentUrl, menu.statistic);
		}
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		// A save request stops the dock and auto-hide timers; the save itself runs on TaskExecutor
		// only once game info has been set.
		switch (message.type) {
		case STORE_FLOAT_WINDOW_POSITION:
			// 触发位置保存
			stopDockTimer();
			cancelAutoHideTimer();
			if(floatWindowInfo != null) {
				TaskExecutor.execute(new SavePositionRunnable(this));
				stopToSideTimer();
			}
			break;
		}
	}

	@Override
	public boolean handleOutSideAction() {
		// If the top stacked window is visible, an outside tap hides it and minimizes the icon.
		// That window is looked up by its class hashCode as the window id.
		Class peeked = FloatWindowManager.getInstance().peekWindowStack();
		if (peeked != null) {
			WindowEvent view = getWindowManager()
					.getWindow(peeked.hashCode());
			// 一个浮窗压住了。当然不点击这个浮窗了。
			if (view != null && view.isShown()) {
				FloatWindowManager.getInstance().hideTopWindow(
						holderService);
				stateController.reset();
				stopToSideTimer();
				setState(NavigateState.MINIMIZE);

				FloatWindow topWindow = getWindowManager().getWindow(peeked);
				if (topWindow != null && (topWindow instanceof ClickableFloatWindow)) {
					StatManager.getInstance().addStatWithAllValues(
							"float_hide",
							"xgjtcpb_"
									+ ((ClickableFloatWindow) topWindow).getWindowStat(),
							floatWindowInfo.gameId + "", "");
				}
			}
		}
		return super.handleOutSideAction();
	}

	@Override
	public void onBackKeyPressed() {
		super.onBackKeyPressed();
		// The menu is closed only when it is showing, after super has handled the key.
		if (menuPopup != null && menuPopup.isShowing()) {
			try {
				dismissMenu();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	/**
	 * When the animation ends it closes all windows, clears dockAnimating so drags work again, and
	 * shows GameFloatWindow.
	 */
	class DockAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			FloatWindowManager.getInstance()
					.closeAllWindow(holderService);
			dockAnimating = false;
			FloatWindowService.show(holderService,
					FloatWindowService.class, GameFloatWindow.class);
			TaskExecutor.execute(new DismissTimeUpdater(FloatMenuWindow.this));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	@Override
	protected boolean shouldBlockMove(WindowEvent view, View containerView,
			MotionEvent e) {
		// Drags are blocked while the icon is waking from HIDE or docking.
		return dockAnimating;
	}

	@Override
	public void reSet() {
		// Restores the width from the navigate_width resource and centres the content, undoing the
		// halving in onAnimationEnd.
		WindowEvent view = getWindowManager().getWindow(windowId);
		if (view != null) {
			Resources rs = view.getContext().getResources();
			StandOutLayoutParams params = view.getLayoutParams();
			params.width = rs.getDimensionPixelOffset(R.dimen.navigate_width);
			getWindowManager().updateViewLayout(windowId, params);
			containerLayout.setGravity(Gravity.CENTER);
		}
	}
}
