/*
 * Retries after any IOException while executionCount is below 5, ignoring exception type and
 * context; executions 1 to 4 retry, the 5th does not.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {

    public boolean retryRequest(IOException exception, int executionCount,
                                HttpContext context) {
        if (executionCount < 5) {
            return true;
        } else {
            return false;
        }
    }

}
