package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * Builds the urls of a set of local template pages under the template folder.
 */
public abstract class UrlProvider {

	protected final String baseUrl = PageNavigator.getHtmlUrl(BrivoViaClientApplication.getAppInstance());

	protected abstract void fillCrackUrls(String[] externUrls, String params);
}
