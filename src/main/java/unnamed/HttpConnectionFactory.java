/*
 * Opens a URL's connection cast to HttpURLConnection; a URL of another scheme makes the cast fail.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpConnectionFactory {
    public static HttpURLConnection open(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
