/*
 * Carries an action stat with optional ad fields to a worker thread. There it builds the stat JSON
 * and dispatches it against the statInfo of the target object.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

final class StatAdTask implements Runnable {
    final String action;
    final String a1;
    final String a2;
    final String a3;
    final String ad;
    final String adPosition;
    final JSONObject target;

    StatAdTask(String action, String a1, String a2, String a3, String ad, String adPosition, JSONObject target) {
        this.action = action;
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.ad = ad;
        this.adPosition = adPosition;
        this.target = target;
    }

    @Override
    public void run() {
        JSONObject json = StatHelper.buildStatJson6(action, a1, a2, a3, ad, adPosition);
        // A non-empty ad puts the JSON into the ad-position slot of dispatchJson; otherwise it
        // goes into the plain action slot. reportOne then chooses between the slots for each item.
        if (TextUtils.isEmpty(ad)) {
        	StatHelper.dispatchJson(target, json, null, null);
        } else {
        	StatHelper.dispatchJson(target, null, json, null);
        }
    }
}
