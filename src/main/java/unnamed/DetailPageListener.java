/*
 * Callbacks a detail page can report to its host: retry, back, and two kinds of URL request.
 */
package unnamed;

public interface DetailPageListener {

    void onRetry();

    void onLoadUrl(String url);

    void onBack();

    void onNavigate(String url);
}
