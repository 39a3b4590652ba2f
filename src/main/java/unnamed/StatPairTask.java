/*
 * Worker task that builds two action-only templates, one for the plain action and one for the ad
 * action. It then dispatches the target's statInfo against them, so each item is counted under at
 * most one of the two.
 */
package unnamed;

import org.json.JSONObject;

final class StatPairTask implements Runnable {
    final String action;
    final String adAction;
    final Object target;

    StatPairTask(String action, String adAction, Object target) {
        this.action = action;
        this.adAction = adAction;
        this.target = target;
    }

    @Override
    public void run() {
        JSONObject actionJson = StatHelper.buildStatJson6(action, null, null, null, null, null);
        JSONObject adActionJson = StatHelper.buildStatJson6(adAction, null, null, null, null, null);
        StatHelper.dispatchObject(target,actionJson, adActionJson, null);
    }
}
