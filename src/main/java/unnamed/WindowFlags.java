package unnamed;

/**
 * Behaviour flags a float window asks for in onRequestWindowFlags. Names that stand for the same
 * behaviour share one bit.
 */
public class WindowFlags {
    public static final int FLAG_STANDARD = 0;
    /** Dragging the body moves the window. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    public static final int FLAG_BODY_MOVABLE = FLAG_BODY_MOVE_ENABLE;
    public static final int FLAG_WINDOW_ALLOW_DRAG = FLAG_BODY_MOVE_ENABLE;
    /** The window never takes key focus. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
    public static final int FLAG_NOT_FOCUSABLE = FLAG_WINDOW_FOCUSABLE_DISABLE;
    /** The window may be moved partly off the screen. */
    public static final int FLAG_WINDOW_EDGE_LIMITS_DISABLE = 1 << 2;
    /** No decoration is drawn around the body. */
    public static final int FLAG_DECORATION_NONE = 1 << 3;
    /** Touches outside the window reach the windows below. */
    public static final int NON_MODAL = 1 << 4;
    /** The window keeps key focus while shown. */
    public static final int KEEP_FOCUS = 1 << 5;
    public static final int FLAG_FOCUSABLE = KEEP_FOCUS;
    /** A touch outside the window hides it. */
    public static final int HIDE_ON_OUTSIDE_TOUCH = 1 << 6;
    /** The window covers the whole screen. */
    public static final int FULLSCREEN = 1 << 7;
    public static final int FLAG_FULL_WINDOW = FULLSCREEN;
    /** The window is created hidden. */
    public static final int WINDOW_FLAG_IS_HIDDEN = 1 << 8;
}
