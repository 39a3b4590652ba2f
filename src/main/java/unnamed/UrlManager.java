/*
 * Sorts http URLs into categories using lists of regular expressions and sends each match to an
 * in-app page, event or forum request. A lazily created singleton holds the current
 * UrlPatternConfig in a volatile field. The config is loaded from the "url_direct_rule" flexible
 * parameter at construction, or from built-in defaults, and is replaced on a background thread
 * when a change message carries that key. handleUrl is the entry point, and the referer decides
 * which categories it tries.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * url管理
 */
public class UrlManager implements MessageListener {
    /**
     * Created by getInstance on the first static match call and never reset.
     */
    private static UrlManager instance = null;
    /**
     * setRules replaces this as a whole, called from loadRules or UpdateRulesTask. It is volatile
     * so that a swap made on a background thread is visible to matching threads. Each matcher
     * copies it into a local once, so a single match uses one config.
     */
    private volatile UrlPatternConfig rules = null;

    // Gives UpdateRulesTask access to the private setRules
    static void applyRules(UrlManager manager, UrlPatternConfig rules) {
        manager.setRules(rules);
    }

    /**
     * Registers for parameter changes before loading, so later updates reach onReceiveMessage.
     */
    private UrlManager() {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        application.getEventBus().register(Message3.MessageType.FLEX_PARAM_CHANGES, this);
        String protocol = FlexParams.getParam("url_direct_rule");
        loadRules(protocol);
    }

    private static UrlManager getInstance() {
        if (instance == null) {
            instance = new UrlManager();
        }
        return instance;
    }

    /**
     * A null parse result is replaced by the built-in patterns, unlike in UpdateRulesTask. An
     * exception is logged instead and the previous rules stay.
     */
    public void loadRules(String protocol) {
        try {
            UrlPatternConfig rules = UrlPatternConfig.parse(protocol);
            if (rules == null) {
                rules = buildRules();
            }
            setRules(rules);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Until UpdateRulesTask finishes, matches keep using the old config.
     */
    private final void updateRulesAsync(String url) {
        TaskExecutor.runInBackground(new UpdateRulesTask(this, url));
    }

    private void setRules(UrlPatternConfig rules) {
        this.rules = rules;
    }

    /**
     * Each match method reads one list from the current config and tags a hit with a fixed code:
     * game detail 1, news 2, download 3, gift 4, topic 5, the giftList patterns 6, forum thread 7,
     * forum list 8, forum message 9, user center 10. A null config gives a null list and therefore
     * no match.
     */
    private UrlMatchResult matchGame(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> pattern = rules == null?null:rules.detailPatterns;
        return matchPatterns(pattern, charSequence, 1);
    }

    private UrlMatchResult matchNews(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> pattern = rules == null?null:rules.newsPatterns;
        return matchPatterns(pattern, charSequence, 2);
    }

    private UrlMatchResult matchDownload(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.downloadPatterns;
        return matchPatterns(patternList, charSequence, 3);
    }

    private UrlMatchResult matchGift(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.giftPatterns;
        return matchPatterns(patternList, charSequence, 4);
    }

    private UrlMatchResult matchGameArticle(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.giftListPatterns;
        return matchPatterns(patternList, charSequence, 6);
    }

    private UrlMatchResult matchTopic(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.specialPatterns;
        return matchPatterns(patternList, charSequence, 5);
    }

    /**
     * 游戏论坛帖子详情
     */
    private UrlMatchResult matchForumThread(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.forumThreadPatterns;
        return matchPatterns(patternList, charSequence, 7);
    }

    /**
     * 游戏论坛版块列表
     */
    private UrlMatchResult matchForumList(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.forumListPatterns;
        return matchPatterns(patternList, charSequence, 8);
    }

    /**
     * 游戏论坛消息列表
     */
    private UrlMatchResult matchNotice(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.forumMsgUrlPatterns;
        return matchPatterns(patternList, charSequence, 9);
    }

    /**
     * 用户中心
     */
    private UrlMatchResult matchSpace(CharSequence charSequence) {
        UrlPatternConfig rules = this.rules;
        List<Pattern> patternList = rules == null?null:rules.userCenterUrlPatterns;
        return matchPatterns(patternList, charSequence, 10);
    }

    /**
     * Patterns are tried in list order and the first successful find() wins. The value is capture
     * group 1, extra groups are ignored, and a pattern with no groups leaves the value null. For
     * example, the default detail pattern on a URL ending /game/detail_42.html gives value "42"
     * and type 1. A null input, no hit, or a thrown exception all give null.
     */
    private UrlMatchResult matchPatterns(List<Pattern> patternList, CharSequence charSequence, int type) {
        UrlMatchResult urlMatchResult = null;
        if (patternList != null && charSequence != null) {
            try {
                Iterator<Pattern> iterator = patternList.iterator();
                while (iterator.hasNext()) {
                    Pattern pattern = iterator.next();
                    Matcher matcher = pattern.matcher(charSequence);
                    boolean finded = matcher.find();
                    if (finded) {
                        urlMatchResult = new UrlMatchResult();
                        if (matcher.groupCount() > 0) {
                            urlMatchResult.value = matcher.group(1);
                        }
                        urlMatchResult.type = type;
                        return urlMatchResult;
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return null;
    }

    /**
     * The order settles overlaps: a URL that matches several categories gets the first one in this
     * order. For example, a URL matching both a download pattern and a forum-list pattern is typed
     * 3.
     */
    private static UrlMatchResult matchUrl(String url) {
        if (url == null)
            return null;
        UrlManager urlManager = getInstance();
        UrlMatchResult result = urlManager.matchGame(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchNews(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchDownload(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchGift(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchGameArticle(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchTopic(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchForumThread(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchForumList(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchNotice(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        result = urlManager.matchSpace(url);
        if (UrlMatchResult.isValid(result)) {
            return result;
        }

        return null;
    }

    /**
     * These single-category helpers let handleUrl check the referer-restricted categories one at a
     * time; each returns null for a null url.
     */
    private static UrlMatchResult matchDownloadUrl(String url) {
        if (url == null)
            return null;

        return getInstance().matchDownload(url);
    }

    private static UrlMatchResult matchForumListUrl(String url) {
        if (url == null)
            return null;

        return getInstance().matchForumList(url);
    }

    private static UrlMatchResult matchThreadUrl(String url) {
        if (url == null)
            return null;

        return getInstance().matchForumThread(url);
    }

    private static UrlMatchResult matchNoticeUrl(String url) {
        if (url == null)
            return null;

        return getInstance().matchNotice(url);
    }

    private static UrlMatchResult matchSpaceUrl(String url) {
        if (url == null)
            return null;

        return getInstance().matchSpace(url);
    }

    /** Whether two addresses are the same page: equal once a "#fragment" is dropped. */
    public static boolean isSameUrl(String url, String other) {
        // Example: "a.html#top" and "a.html#end" are equal, while "a.html" and "b.html" are not. A
        // split limit of 2 keeps everything before the first '#'.
        return url != null && other != null && url.split("#", 2)[0].equals(other.split("#", 2)[0]);
    }

    /**
     * Returns true only when some category was acted on. A URL that does not start with "http" (a
     * check that "https" also passes), or that has the query flag noHandle=true, gives false.
     */
    public static boolean handleUrl(String url, String referer) {
        boolean success = false;
        if (url != null && url.startsWith("http")) {
            JSONObject queryParams = JsonUtils.parseQueryParams(url, false);
            boolean noHandle = "true".equals(JsonUtils2.getString(queryParams, "noHandle"));
            Logger.debug("UrlManager#noHandle=" + noHandle + " , url=" + url, new Object[0]);
            if (noHandle) {
                return false;
            }

            // A missing or non-http referer takes the full matchUrl path. An http referer whose
            // host is not trusted reaches none of the branches and gives false.
            boolean refererIsHttp = referer != null && referer.startsWith("http");
            if (!refererIsHttp) {
                UrlMatchResult result = matchUrl(url);
                success = dispatch(result, url);
            } else if (isTrustedHost(referer)) {
                // A download hit is posted as a remote-download event carrying the captured id,
                // and nothing else is checked.
                UrlMatchResult downloadResult = matchDownloadUrl(url);
                if (UrlMatchResult.isValid(downloadResult)) {
                    BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.URL_DIRECTION_DOWNLOAD_FROM_REMOTE, downloadResult.value, 3);
                    success = true;
                } else {
                    // A notice hit only clears the message count and does not set success, so the
                    // URL still goes through the forum-list, thread and user-space checks.
                    UrlMatchResult noticeResult = matchNoticeUrl(url);
                    if (UrlMatchResult.isValid(noticeResult)) {
                        ShareUtils.clearMessageCount();
                    }

                    // Forum list is checked before thread, so a URL that matches both gets the
                    // forum-list request.
                    UrlMatchResult threadResult = matchForumListUrl(url);
                    if (UrlMatchResult.isValid(threadResult)) {
                        ForumNotifyHandler.getInstance().requestPostListByGame(parseForumId(url), url);
                        success = true;
                    } else {
                        threadResult = matchThreadUrl(url);
                        if (UrlMatchResult.isValid(threadResult)) {
                            ForumNotifyHandler.getInstance().requestPostList(parseThreadIds(url), url, false);
                            success = true;
                        } else {
                            threadResult = matchSpaceUrl(url);
                            if (UrlMatchResult.isValid(threadResult)) {
                                // The user page opens with the duid query parameter, which the
                                // default user-center pattern requires.
                                String duid = JsonUtils2.getString(queryParams, "duid");
                                UserNavigator.openUserPage(duid, 3, null);
                                StatManager.getInstance().addStatWithAllValues("detail_myhome", "tzxq_all", "", "");
                                success = true;
                            }
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Accepts only the plain http scheme with the hard-coded host or one of its subdomains,
     * compared case-insensitively. An https referer on the same host gives false, and so does a
     * host that ends in the name without a separating dot. Parse errors are logged and count as
     * false.
     */
    private static boolean isTrustedHost(String url) {
        if (url == null)
            return false;

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equals("http") && host != null) {
                if (host.equalsIgnoreCase("playhub.example"))
                    return true;

                if (host.toLowerCase().endsWith(".playhub.example"))
                    return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return false;
    }

    /**
     * Acts on the type code and returns true for codes 1 to 8. Codes 9 and 10 pass isValid but
     * have no branch here, so they give false. gameId holds the captured value whatever the
     * category.
     */
    private static boolean dispatch(UrlMatchResult result, String url) {
        boolean success = false;
        if (UrlMatchResult.isValid(result)) {
            BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
            String gameId = result.value;

            if (result.type == 1) {
                StatManager.getInstance().addStat("detail_game`wl`" + gameId + "`");
                success = true;
            } else if (result.type == 2) {
                // Page URLs are the HTML prefix plus a path and the id, passed through the URL
                // mapper. For example, id 42 gives prefix + "/article/detail.html?id=42".
                String prefix = PageNavigator.getHtmlUrl(application);
                String newsUrl = prefix + "/article/detail.html?id=" + gameId;
                newsUrl = application.getUrlMapper().mapUrl(newsUrl);
                Navigator.navigate(application, 1024, "url", newsUrl);
                StatManager.getInstance().addStat("detail_news`wl`" + gameId + "`");
                success = true;
            } else if (result.type == 3) {
                // Local-download event, as opposed to the remote one sent from handleUrl's
                // trusted-referer branch.
                application.getEventBus().sendMessage(Message3.MessageType.URL_DIRECTION_DOWNLOAD_FROM_LOCAL, gameId, 3);
                success = true;
            } else if (result.type == 4) {
                // An empty value comes from a pattern without a capturing group, such as the
                // default bare gift-host pattern; in that case the gift page opens on tab 1
                // instead of a detail page.
                if (TextUtils.isEmpty(gameId)) {
                    JSONObject params = new JSONObject();
                    JsonUtils2.put(params, "tabIndex", 1);
                    JsonUtils.switchToPage("gift", params, null);
                } else {
                    String prefix = PageNavigator.getHtmlUrl(application);
                    String newsUrl = prefix + "/gift/detail.html?sceneId=" + gameId;
                    newsUrl = application.getUrlMapper().mapUrl(newsUrl);
                    Navigator.navigate(application, 1024, "url", newsUrl);
                    StatManager.getInstance().addStat("detail_gift`wl`" + gameId + "`");
                }
                success = true;
            } else if (result.type == 5) {
                String prefix = PageNavigator.getHtmlUrl(application);
                String newsUrl = prefix + "/album/detail.html?columnId=" + gameId;
                newsUrl = application.getUrlMapper().mapUrl(newsUrl);
                Navigator.navigate(application, 1007, "url", newsUrl);
                BrivoViaClientApplication.getAppInstance().setFromWhichPage(WebPageFragment.class.getName());
                StatManager.getInstance().addStat("detail_topic`wl`" + gameId + "`");
                success = true;
            } else if (result.type == 6) {
                JSONObject params = new JSONObject();
                JsonUtils2.put(params, "gameId", gameId);
                // Opens the game_article tab at /gift/list.html with the captured id as gameId.
                JsonUtils.switchToPageByTab("game_article", 0, "/gift/list.html", params);
                StatManager.getInstance().addStat("detail_gift`wl`" + gameId + "`");
                success = true;
            } else if (result.type == 7) {
                // The default forum patterns capture nothing, so types 7 and 8 parse their ids
                // from the URL itself.
                ForumNotifyHandler.getInstance().requestPostList(parseThreadIds(url), url, false);
                success = true;
            } else if (result.type == 8) {
                ForumNotifyHandler.getInstance().requestPostListByGame(parseForumId(url), url);
                success = true;
            }
        }
        return success;
    }

    /**
     * Built-in rules used when the parameter does not parse. If an exception occurs, the lists
     * filled before it are kept and the rest are never set by this method.
     */
    private static UrlPatternConfig buildRules() {
        UrlPatternConfig rule = new UrlPatternConfig();
        try {
            Pattern detailPattern = Pattern.compile("^http://(?:[\\w-]+\\.)?playhub\\.example/game/detail_(\\d+)\\.html.*$");
            rule.detailPatterns = new ArrayList<>(1);
            rule.detailPatterns.add(detailPattern);

            Pattern newsPattern = Pattern.compile("^http://(?:[\\w-]+\\.)?playhub\\.example/news/(\\d+)\\.html.*$");
            rule.newsPatterns = new ArrayList<>(1);
            rule.newsPatterns.add(newsPattern);

            // The first pattern accepts only downs_<id>_2, the second accepts down_<id>_<n> on the
            // host or a single-label subdomain, and the third accepts either form on any
            // subdomain. Only the first number becomes the value.
            rule.downloadPatterns = new ArrayList<>(3);
            Pattern downPattern = Pattern.compile("^http://(?:[\\w-]+\\.)?playhub\\.example/game/downs_(\\d+)_2\\.html.*$");
            rule.downloadPatterns.add(downPattern);
            downPattern = Pattern.compile("^http://(?:[\\w-]+\\.)?playhub\\.example/game/down_(\\d+)_(\\d+)\\.html.*$");
            rule.downloadPatterns.add(downPattern);
            downPattern = Pattern.compile("^http://[^/]*\\.playhub\\.example/game/downs?_(\\d+)_(\\d+)\\.html.*$");
            rule.downloadPatterns.add(downPattern);

            rule.giftPatterns = new ArrayList<>(2);
            Pattern giftDetailPattern = Pattern.compile("^http://(?:[\\w-]+\\.)?playhub\\.example/personal/(\\d+)\\.html.*$");
            rule.giftPatterns.add(giftDetailPattern);
            // Matches the bare gift host with no path and has no group, so its value is null.
            Pattern giftListPattern = Pattern.compile("^http://ka\\.playhub\\.example/?$");
            rule.giftPatterns.add(giftListPattern);

            rule.giftListPatterns = new ArrayList<>(1);
            Pattern giftListPattern2 = Pattern.compile("^http://ka\\.playhub\\.example/game/(\\d+)_-5_1\\.html.*$");
            rule.giftListPatterns.add(giftListPattern2);

            // colmid may appear anywhere in the query, but every other parameter must have the
            // form key=value.
            Pattern topicPattern = Pattern.compile("^http://(?:[\\w-]+\\.)?playhub\\.example/page/android/quality/special\\.html\\?(?:.+=.+&)*colmid=(\\d+)(?:&.+=.+)*$");
            rule.specialPatterns = new ArrayList<>(1);
            rule.specialPatterns.add(topicPattern);

            rule.forumListPatterns = new ArrayList<>(2);
            // The forum, thread, notice and user-space patterns accept any http host and check
            // only the path or query shape, such as /forum-<a>-<b>.html or forum.php with
            // mod=forumdisplay and fid.
            Pattern forumNotifyPattern = Pattern.compile("^http\\:/\\/[\\s\\S]+\\/forum-\\w+-\\w+\\.html[\\s\\S]*");
            rule.forumListPatterns.add(forumNotifyPattern);
            forumNotifyPattern = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/forum\\.php\\?[\\s\\S]*mod=forumdisplay[\\s\\S]+fid=\\w+[\\s\\S]+[page=\\w+]*[\\s\\S]*");
            rule.forumListPatterns.add(forumNotifyPattern);

            rule.forumThreadPatterns = new ArrayList<>(2);
            Pattern threadPattern = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/thread-\\w+-\\w+-\\w+\\.html[\\s\\S]*");
            rule.forumThreadPatterns.add(threadPattern);
            threadPattern = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/forum\\.php\\?[\\s\\S]*mod=viewthread[\\s\\S]+tid=\\w+[\\s\\S]+[page=\\w+]*[\\s\\S]*");
            rule.forumThreadPatterns.add(threadPattern);
            threadPattern = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/forum\\.php\\?[\\s\\S]*mod=redirect[\\s\\S]+pid=\\w+[\\s\\S]+ptid=\\w+[\\s\\S]*");
            rule.forumThreadPatterns.add(threadPattern);

            rule.forumMsgUrlPatterns = new ArrayList<>(1);
            Pattern noticePattern = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/message\\/notice\\?[\\s\\S]*type=2[\\s\\S]*");
            rule.forumMsgUrlPatterns.add(noticePattern);

            rule.userCenterUrlPatterns = new ArrayList<>(1);
            Pattern spacePattern = Pattern.compile("^http\\:\\/\\/[\\s\\S]+\\/space\\/viewspace\\?[\\s\\S]*duid=\\w+[\\s\\S]*");
            rule.userCenterUrlPatterns.add(spacePattern);

        } catch (Exception e) {
            Logger.logException(e);
        }

        return rule;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // The payload is read as a JSON object of changed parameters. Only a change to
        // url_direct_rule triggers a reload, and a payload that is not valid JSON is ignored.
        if (Message3.MessageType.FLEX_PARAM_CHANGES == message.type) {
            // 参数发生修改
            String params = String.valueOf(message.payload);
            try {
                JSONObject changes = new JSONObject(params);
                if (changes.has("url_direct_rule")) {
                    String key = changes.getString("url_direct_rule");
                    updateRulesAsync(key);
                }
            } catch (JSONException e) {
                return;
            }
        }
    }

    private static Integer[] parseThreadIds(String url) {
        int tid = 0;
        int pid = 0;

        try {
            JSONObject queryParams = JsonUtils.parseQueryParams(url, false);
            pid = queryParams.optInt("pid", 0);
            tid = queryParams.optInt("ptid", 0);
            if (tid == 0) {
                String fragment = Uri.parse(url).getFragment();
                if (!TextUtils.isEmpty(fragment) && fragment.startsWith("pid")) {
                    // "#pid45" gives pid 45. A non-number after "pid" throws, which ends the parse
                    // with tid still 0.
                    pid = Integer.parseInt(fragment.substring(3));
                }
                tid = JsonUtils2.getInt(JsonUtils.parseQueryParams(url, false), "tid", 0);
            }
            // The cut starts after the first '-' anywhere in the URL. Any exception is swallowed,
            // and the values set so far are kept.
            tid = tid == 0 ? Integer.parseInt(url.substring(url.indexOf("-") + 1, url.lastIndexOf(".")).split("-")[0]) : tid;
        } catch (Exception e) {
        }

        return new Integer[]{tid, pid};
    }

    private static Integer parseForumId(String url) {
        Integer fid = null;

        try {
            fid = JsonUtils2.getInt(JsonUtils.parseQueryParams(url, false), "fid", 0);
            fid = fid == 0 ? Integer.parseInt(url.substring(url.indexOf("-") + 1, url.lastIndexOf(".")).split("-")[0]) : fid;
        } catch (Exception e) {
        }

        return fid;
    }

}
