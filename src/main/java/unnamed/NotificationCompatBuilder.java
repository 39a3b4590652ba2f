/*
 * Declares the abstract accessors that a notification action must supply: its extras, icon, title,
 * the PendingIntent to fire and the NotificationAction array from getRemoteInputs. It also holds
 * an empty marker interface for action extras.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

class NotificationCompatBuilder {

    public static abstract class NotificationActionBase {

        protected abstract Bundle getExtras();

        protected abstract NotificationCompat3.NotificationAction[] getRemoteInputs();

        protected abstract int getIcon();

        protected abstract CharSequence getTitle();

        protected abstract PendingIntent getActionIntent();

        public static interface ActionExtras {
        }

    }
}
