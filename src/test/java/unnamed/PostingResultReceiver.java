package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test host: a result sent to a receiver made with a handler runs on that handler's thread, as on
 * a device (Robolectric's own shadow runs it on the sender's thread, so a request service's reply
 * would touch the pages' views from its worker).
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiver {
    @RealObject
    ResultReceiver receiver;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(ResultReceiver.class, receiver, "onReceiveResult",
                        ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            }
        };
        Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
        if (handler != null) {
            handler.post(deliver);
        } else {
            deliver.run();
        }
    }
}
