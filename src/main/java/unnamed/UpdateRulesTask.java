/*
 * Parses a new URL-rule definition on a background thread and installs it in the UrlManager. If
 * parsing gives null, the current rules stay in place and a warning is logged.
 */
package unnamed;

class UpdateRulesTask implements Runnable {
    final UrlManager manager;
    final String url;
    UpdateRulesTask(UrlManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }
    @Override
    public void run() {
        UrlPatternConfig rules = UrlPatternConfig.parse(url);
        if (rules != null) {
            UrlManager.applyRules(manager, rules);
        } else {
            Logger.warn("updateRules rules is null");
        }
    }
}
