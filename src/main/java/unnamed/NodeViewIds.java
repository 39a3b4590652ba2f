/*
 * Returns the view ID resource name of an object cast to AccessibilityNodeInfo.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

class NodeViewIds {
    public static String getViewIdName(Object nodeInfo) {
        return ((AccessibilityNodeInfo) nodeInfo).getViewIdResourceName();
    }
}
