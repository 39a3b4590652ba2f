/*
 * Bound to the creating thread's looper; message 700 carries the trimmed query that
 * scheduleSuggest posts one second late, and triggers requestSuggestions.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
    final GameSearchFragment owner;

    SearchHandler(GameSearchFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 700:
                owner.requestSuggestions(msg.obj.toString());
                break;
        }

        super.handleMessage(msg);
    }

}
