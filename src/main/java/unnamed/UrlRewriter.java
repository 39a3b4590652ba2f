package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Rewrites local template urls with the mapping file the templates ship (conf/urlmapping.conf):
 * one "page = target" line per page, both relative to the template folder; '#' starts a comment.
 * A url whose page is not in the file is returned as it is.
 */
public class UrlRewriter {

	private final String htmlUrl;
	private final Map<String, String> mapping = new HashMap<String, String>();

	public UrlRewriter(Context context, String confPath) {
		this.htmlUrl = PageNavigator.getHtmlUrl(context);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(confPath));
			String line;
			while ((line = reader.readLine()) != null) {
				int hash = line.indexOf('#');
				if (hash >= 0) {
					line = line.substring(0, hash);
				}
				int eq = line.indexOf('=');
				if (eq > 0) {
					mapping.put(normalize(line.substring(0, eq)), normalize(line.substring(eq + 1)));
				}
			}
		} catch (IOException e) {
			Logger.debug("%s no url mapping at %s", "UrlRewriter#", confPath);
		} finally {
			JsonUtils2.closeQuietly(reader);
		}
	}

	private static String normalize(String page) {
		page = page.trim();
		return page.startsWith("/") ? page : "/" + page;
	}

	/** the url with its page replaced by the mapped one; other urls unchanged */
	public String mapUrl(String url) {
		if (url == null || !url.startsWith(htmlUrl)) {
			return url;
		}
		String rest = url.substring(htmlUrl.length());
		int cut = rest.length();
		for (char c : new char[] { '?', '#' }) {
			int i = rest.indexOf(c);
			if (i >= 0 && i < cut) {
				cut = i;
			}
		}
		String target = mapping.get(rest.substring(0, cut));
		return target == null ? url : htmlUrl + target + rest.substring(cut);
	}
}
