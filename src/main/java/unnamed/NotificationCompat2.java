/*
 * Wraps a platform Notification.Builder that is filled in a single constructor call from an
 * existing Notification and many explicit arguments. applyStyle adds an action to that same
 * wrapped builder through NotificationCompatImpl, getBuilder exposes it, and build turns its
 * current state into the final Notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationCompat2 {
  /**
   * Implements NotificationBuilder so that helpers can reach the wrapped builder through
   * getBuilder.
   */
  public static class Builder implements NotificationBuilder, ToastUtils {
    private Notification.Builder builder;

    public Builder(Context context, Notification nfc, CharSequence contentTitle, CharSequence contentText,
        CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent,
        PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress,
        boolean indeterminate, boolean showWhen, boolean useChronometer, int priority,
        CharSequence subText, boolean localOnly, String category, ArrayList<String> people,
        Bundle extras, int color, int visibility, Notification publicVersion, String groupKey,
        boolean groupSummary, String sortKey) {
      // When, icon, content view, ticker, sound, vibration, lights, defaults and delete intent
      // come from nfc. Bits in nfc.flags decide ongoing, alert once, auto cancel and the
      // full-screen high priority choice, and all other values come from the arguments.
      builder = new Notification.Builder(context).
        setWhen(nfc.when).
        setShowWhen(showWhen).
        setSmallIcon(nfc.icon, nfc.iconLevel).
        setContent(nfc.contentView).
        setTicker(nfc.tickerText, tickerView).
        setSound(nfc.sound, nfc.audioStreamType).
        setVibrate(nfc.vibrate).
        setLights(nfc.ledARGB, nfc.ledOnMS, nfc.ledOffMS).
        setOngoing((nfc.flags & Notification.FLAG_ONGOING_EVENT) != 0).
        setOnlyAlertOnce((nfc.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).
        setAutoCancel((nfc.flags & Notification.FLAG_AUTO_CANCEL) != 0).
        setDefaults(nfc.defaults).
        setContentTitle(contentTitle).
        setContentText(contentText).
        setSubText(subText).
        setContentInfo(contentInfo).
        setContentIntent(contentIntent).
        setDeleteIntent(nfc.deleteIntent).
        setFullScreenIntent(fullScreenIntent, (nfc.flags & Notification.FLAG_HIGH_PRIORITY) != 0).
        setLargeIcon(largeIcon).
        setNumber(number).
        setUsesChronometer(useChronometer).
        setPriority(priority).
        setProgress(progressMax, progress, indeterminate).
        setLocalOnly(localOnly).
        setExtras(extras).
        setGroup(groupKey).
        setGroupSummary(groupSummary).
        setSortKey(sortKey).
        setCategory(category).
        setColor(color).
        setVisibility(visibility).
        setPublicVersion(publicVersion);
      // people must not be null, or this loop throws; each entry is added as a person once the
      // chain is done.
      for (String person : people) {
        builder.addPerson(person);
      }
    }

    @Override
    public void applyStyle(NotificationCompatBuilder.NotificationActionBase action) {
      NotificationCompatImpl.addAction(builder, action);
    }

    @Override
    public Notification.Builder getBuilder() {
      return this.builder;
    }

    /**
     * Builds from the builder's state at call time, so actions added after construction are
     * included.
     */
    public Notification build() {
      return this.builder.build();
    }
  }
}
