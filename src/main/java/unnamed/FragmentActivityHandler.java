/*
 * A Handler bound to one FragmentActivity that serves two message codes. Code 1 finishes a pending
 * stop, and code 2 resumes the fragments and then runs their pending transactions. Any other code
 * goes to the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public class FragmentActivityHandler extends Handler {
        final FragmentActivity activity;
        public FragmentActivityHandler(FragmentActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Acts only if the activity is still stopped when the message arrives, so a
                    // start that came in between cancels the work.
                    if (activity.mStopped) {
                        activity.doReallyStop(false);
                    }

                    break;

                case 2:
                    // Fragments are resumed first so that the pending actions run against resumed
                    // fragments.
                    activity.onResumeFragments();
                    activity.mFragments.execPendingActions();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
