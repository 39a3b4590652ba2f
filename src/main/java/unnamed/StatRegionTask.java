/*
 * Worker task whose fields named action, a1, a2, a3 and ad are passed to buildStatJson5 as region,
 * p1, p2, p3 and position. The result fills only the region slot of dispatchJson.
 */
package unnamed;

import org.json.JSONObject;

final class StatRegionTask implements Runnable {
    final String action;
    final String a1;
    final String a2;
    final String a3;
    final String ad;
    final JSONObject target;

    StatRegionTask(String action, String a1, String a2, String a3, String ad, JSONObject target) {
        this.action = action;
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.ad = ad;
        this.target = target;
    }

    @Override
    public void run() {
        JSONObject json = StatHelper.buildStatJson5(action, a1, a2, a3, ad);
        StatHelper.dispatchJson(target, null, null, json);
    }
}
