// Stand-in for the push SDK's HTTP reply handler (the push service is not rebuilt): takes the messages posted to it.
package org.android.agoo.net.async;

import android.os.Message;

public class AsyncHttpResponseHandler {
    public void a(Message message) {
    }
}
