/*
 * After the preceding step completes, opens navigation destination 3019 with the bundle captured
 * at construction; the Void result is ignored.
 */
package unnamed;

import android.os.Bundle;

class SendBundleCallbackAlt implements ResultCallback3<Void> {

    final ImManager owner;
    final Bundle bundle;

    SendBundleCallbackAlt(ImManager owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void onResult(Void result) {
        Navigator.navigate(3019, bundle);
    }

}
