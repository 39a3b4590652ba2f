/*
 * Static wrappers that take an untyped Object, cast it to AccessibilityNodeInfo and forward each
 * call unchanged, so callers can hold node info without naming the framework type. Getters return
 * the node's value directly, and the two bounds methods fill a Rect that the caller passes in.
 * Every method assumes the argument really is an AccessibilityNodeInfo; any other object, or null,
 * fails at the cast or the call with a runtime exception, because nothing checks it first.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityNodeInfoHelper {
   /**
    * The action int is passed to the node as given; no check or mapping happens here.
    */
   public static void addAction(Object info, int action) {
       ((AccessibilityNodeInfo) info).addAction(action);
   }

   public static int getActions(Object info) {
       // Returns the node's action bitmask; test for one action by ANDing it with that action's
       // flag.
       return ((AccessibilityNodeInfo) info).getActions();
   }

   /**
    * The result is written into outBounds and nothing is returned, so the caller must supply a
    * non-null Rect that it owns.
    */
   public static void getBoundsInParent(Object info, Rect outBounds) {
       ((AccessibilityNodeInfo) info).getBoundsInParent(outBounds);
   }

   /**
    * Same out-parameter pattern as getBoundsInParent, but the bounds are in screen coordinates.
    */
   public static void getBoundsInScreen(Object info, Rect outBounds) {
       ((AccessibilityNodeInfo) info).getBoundsInScreen(outBounds);
   }

   public static CharSequence getClassName(Object info) {
       return ((AccessibilityNodeInfo) info).getClassName();
   }

   public static CharSequence getContentDescription(Object info) {
       return ((AccessibilityNodeInfo) info).getContentDescription();
   }

   public static CharSequence getPackageName(Object info) {
       return ((AccessibilityNodeInfo) info).getPackageName();
   }

   public static CharSequence getText(Object info) {
       return ((AccessibilityNodeInfo) info).getText();
   }

   public static boolean isCheckable(Object info) {
       return ((AccessibilityNodeInfo) info).isCheckable();
   }

   public static boolean isChecked(Object info) {
       return ((AccessibilityNodeInfo) info).isChecked();
   }

   public static boolean isClickable(Object info) {
       return ((AccessibilityNodeInfo) info).isClickable();
   }

   public static boolean isEnabled(Object info) {
       return ((AccessibilityNodeInfo) info).isEnabled();
   }

   public static boolean isFocusable(Object info) {
       return ((AccessibilityNodeInfo) info).isFocusable();
   }

   public static boolean isFocused(Object info) {
       return ((AccessibilityNodeInfo) info).isFocused();
   }

   public static boolean isLongClickable(Object info) {
       return ((AccessibilityNodeInfo) info).isLongClickable();
   }

   public static boolean isPassword(Object info) {
       return ((AccessibilityNodeInfo) info).isPassword();
   }

   public static boolean isScrollable(Object info) {
       return ((AccessibilityNodeInfo) info).isScrollable();
   }

   public static boolean isSelected(Object info) {
       return ((AccessibilityNodeInfo) info).isSelected();
   }

   public static void setClassName(Object info, CharSequence className) {
       ((AccessibilityNodeInfo) info).setClassName(className);
   }

   /**
    * The View goes straight to the node's setParent; the cast is the only work done here.
    */
   public static void setParent(Object info, View parent) {
       ((AccessibilityNodeInfo) info).setParent(parent);
   }

   public static void setScrollable(Object info, boolean scrollable) {
       ((AccessibilityNodeInfo) info).setScrollable(scrollable);
   }
}
