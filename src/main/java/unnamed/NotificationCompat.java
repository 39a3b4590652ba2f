/*
 * Builds Android Notification objects through one implementation picked by SDK level when the
 * class loads. Callers fill a Builder through its setters, some of which write straight into a
 * Notification the Builder owns. build passes the Builder to the chosen Impl, which reads its
 * package-private fields. From level 16 up, those fields are copied into a level-specific helper
 * builder, and addActions and addStyle add the actions and style before it builds. Below 16,
 * actions and style are never read.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Builds notifications with the implementation that matches the running SDK level.
 */
public class NotificationCompat {

  static {
    // The checks run from newest to oldest, so each device gets the highest implementation its
    // level reaches; level 18, for example, gets ImplApi16.
    if (Build.VERSION.SDK_INT >= 21) { // LOLLIPOP
      sImpl = new ImplApi21();
    } else  if (Build.VERSION.SDK_INT >= 20) { // KITKAT_WATCH
      sImpl = new ImplApi20();
    } else if (Build.VERSION.SDK_INT >= 19) { // KITKAT
      sImpl = new ImplApi19();
    } else if (Build.VERSION.SDK_INT >= 16) { // JELLY_BEAN:
      sImpl = new ImplApi16();
    } else if (Build.VERSION.SDK_INT >= 14) { // ICE_CREAM_SANDWICH
      sImpl = new ImplApi14();
    } else if (Build.VERSION.SDK_INT >= 11) { // HONEYCOMB
      sImpl = new ImplApi11();
    } else if (Build.VERSION.SDK_INT >= 9) { // GINGERBREAD
      sImpl = new ImplApi9();
    } else {
      sImpl = new ImplBase();
    }
  }

  /**
   * Assigned only by the static block above. Java allows a static initializer to assign a field
   * declared later. Because this declaration has no initializer of its own, nothing resets the
   * value after the block runs.
   */
  private static Impl sImpl;

  private static void addActions(ActionBuilder b,
                                 ArrayList<NotificationCompat.Action> actions) {
    // The list must not be null; Builder creates it empty, so a builder with no actions adds
    // nothing.
    for (NotificationCompat.Action action : actions) {
      b.addAction(action);
    }
  }

  private static void addStyle(StyleBuilder b, Style style) {
    // Null returns at once. A Style subclass other than the three tested below also passes through
    // without changing the builder.
    if (style == null) return;

    if (style instanceof BigTextStyle) {
      BigTextStyle textStyle = (BigTextStyle) style;
      StyleHelper.applyBigTextStyle(b, textStyle.title, textStyle.hasSummary, textStyle.text,
          textStyle.bigText);
    } else if (style instanceof InboxStyle) {
      InboxStyle inboxStyle = (InboxStyle) style;
      StyleHelper.applyInboxStyle(b, inboxStyle.title, inboxStyle.hasSummary, inboxStyle.text,
          inboxStyle.lines);
    } else if (style instanceof BigPictureStyle) {
      BigPictureStyle pictureStyle = (BigPictureStyle) style;
      StyleHelper.applyBigPictureStyle(b, pictureStyle.title, pictureStyle.hasSummary,
          pictureStyle.text, pictureStyle.bigPicture, pictureStyle.bigLargeIcon,
          pictureStyle.bigLargeIconSet);
    }
  }

  /**
   * Used below level 9. It writes title, text and click intent into the Builder's own Notification
   * and returns that same object, so calling build twice returns one instance.
   */
  static class ImplBase implements Impl {

    @Override
    @SuppressWarnings("deprecation")
    public Notification build(Builder b) {
      Notification result = b.notification;
      result.setLatestEventInfo(b.context, b.contentTitle, b.contentText,
          b.contentIntent);
      // A priority above 0, such as PRIORITY_HIGH (1), sets FLAG_HIGH_PRIORITY. The default 0 and
      // negative priorities leave the flags as they are.
      if (b.priority > 0) {
        result.flags |= Notification.FLAG_HIGH_PRIORITY;
      }
      return result;
    }
  }

  static class ImplApi9 extends ImplBase {
    @Override
    public Notification build(Builder b) {
      Notification result = b.notification;
      result.setLatestEventInfo(b.context, b.contentTitle, b.contentText,
          b.contentIntent);
      // The Notification returned by Api9Helper.create replaces the one set up above; it also
      // receives the fullScreenIntent that ImplBase never reads.
      result = Api9Helper.create(result, b.context, b.contentTitle, b.contentText,
          b.contentIntent, b.fullScreenIntent);

      if (b.priority > 0) {
        result.flags |= Notification.FLAG_HIGH_PRIORITY;
      }
      return result;
    }
  }

  static class ImplApi11 extends ImplBase {
    @Override
    public Notification build(Builder b) {
      // From level 11, the whole basic field set, including contentInfo, contentView, number and
      // largeIcon, goes to Api11Helper; priority is not among the arguments.
      return Api11Helper.create(b.context, b.notification, b.contentTitle, b.contentText,
          b.contentInfo, b.contentView, b.number, b.contentIntent, b.fullScreenIntent,
          b.largeIcon);
    }
  }

  static class ImplApi14 extends ImplBase {
    @Override
    public Notification build(Builder b) {
      // Adds the three progress fields to what ImplApi11 passes.
      return Api14Helper.create(b.context, b.notification, b.contentTitle, b.contentText,
          b.contentInfo, b.contentView, b.number, b.contentIntent, b.fullScreenIntent,
          b.largeIcon, b.progress, b.progressMax, b.progressIndeterminate);
    }
  }

  static class ImplApi16 extends ImplBase {
    @Override
    public Notification build(Builder b) {
      // From level 16, the helper also receives ongoing, priority, subText, localOnly, extras,
      // group, groupSummary and sortKey. autoCancel and people are not among its arguments.
      StyleHelper.Builder builder = new StyleHelper.Builder(b.context, b.notification, b.contentTitle,
          b.contentText, b.contentInfo, b.contentView, b.number, b.contentIntent,
          b.fullScreenIntent, b.largeIcon, b.progress, b.progressMax,
          b.progressIndeterminate, b.ongoing, b.priority, b.subText, b.localOnly, b.extras,
          b.group, b.groupSummary, b.sortKey);
      NotificationCompat.addActions(builder, b.actions);
      NotificationCompat.addStyle(builder, b.style);
      return builder.build();
    }
  }

  static class ImplApi19 extends ImplApi16 {
    @Override
    public Notification build(Builder b) {
      // Adds autoCancel and people to the arguments ImplApi16 passes.
      Api19Builder.Builder builder = new Api19Builder.Builder(b.context, b.notification,
          b.contentTitle,
          b.contentText, b.contentInfo, b.contentView, b.number, b.contentIntent,
          b.fullScreenIntent, b.largeIcon, b.progress, b.progressMax, b.progressIndeterminate,
          b.autoCancel, b.ongoing, b.priority, b.subText, b.localOnly, b.people,
          b.extras, b.group, b.groupSummary, b.sortKey);
      NotificationCompat.addActions(builder, b.actions);
      NotificationCompat.addStyle(builder, b.style);
      return builder.build();
    }
  }

  static class ImplApi20 extends ImplApi19 {
    @Override
    public Notification build(Builder b) {
      // Passes the same arguments as ImplApi19, in the same order, to a different helper builder.
      NotificationCompatBuilder.Builder builder =
          new NotificationCompatBuilder.Builder(b.context, b.notification, b.contentTitle,
              b.contentText, b.contentInfo, b.contentView, b.number, b.contentIntent,
              b.fullScreenIntent, b.largeIcon, b.progress, b.progressMax,
              b.progressIndeterminate, b.autoCancel, b.ongoing, b.priority, b.subText,
              b.localOnly, b.people,
              b.extras, b.group, b.groupSummary, b.sortKey);
      NotificationCompat.addActions(builder, b.actions);
      NotificationCompat.addStyle(builder, b.style);
      return builder.build();
    }
  }

  static class ImplApi21 extends ImplApi20 {
    @Override
    public Notification build(Builder b) {
      // Adds category, color, visibility and extraNotification to the arguments ImplApi20 passes.
      NotificationCompat2.Builder builder =
          new NotificationCompat2.Builder(b.context, b.notification, b.contentTitle,
              b.contentText, b.contentInfo, b.contentView, b.number, b.contentIntent,
              b.fullScreenIntent, b.largeIcon, b.progress, b.progressMax,
              b.progressIndeterminate, b.autoCancel, b.ongoing, b.priority, b.subText,
              b.localOnly, b.category, b.people,
              b.extras, b.color, b.visibility, b.extraNotification, b.group, b.groupSummary,
              b.sortKey);
      NotificationCompat.addActions(builder, b.actions);
      NotificationCompat.addStyle(builder, b.style);
      return builder.build();
    }
  }

  /**
   * Interface implemented by platform-specific code
   */
  interface Impl {  Notification build(Builder b); }

  /**
   * Collects the notification's properties and builds it for the running SDK level.
   */
  public static class Builder {
      /**
       * Created empty by the constructor and read only by the level 19 and newer implementations.
       */
      public ArrayList<String> people;

    Context context;

    /**
     * Created in the constructor. setDeleteIntent, setTicker, setDefaults, setSmallIcon and
     * setWhen write into it directly, and every implementation starts from it.
     */
    Notification notification;

    /**
     * Starts true, but FLAG_AUTO_CANCEL on the owned notification is set or cleared only when
     * setAutoCancel is called.
     */
    boolean autoCancel = true;

    boolean ongoing;

    PendingIntent contentIntent;

    PendingIntent deleteIntent;

    Bitmap largeIcon;

    CharSequence contentTitle;

    CharSequence contentText;

    RemoteViews contentView;

    /**
     * Set to PRIORITY_DEFAULT (0) by the constructor. ImplBase and ImplApi9 act only on values
     * above 0.
     */
    int priority;

    Style style;

    CharSequence subText;

    int number;

    CharSequence contentInfo;

    PendingIntent fullScreenIntent;

    int progressMax;

    int progress;

    boolean progressIndeterminate;

    /**
     * Starts empty and is read by addActions from level 16 up.
     */
    ArrayList<Action> actions = new ArrayList<>();

    boolean localOnly = false;

    Bundle extras;

    String group;

    boolean groupSummary;

    String sortKey;

    /**
     * Passed on only by ImplApi21, as are category and visibility.
     */
    int color = Notification.COLOR_DEFAULT;

    Notification extraNotification;

    String category;

    int visibility = 0;

    /**
     * Constructor. Sets the "when" property to
     * {@link System#currentTimeMillis() System.currentTimeMillis()}.
     */
    public Builder(Context context) {
      this.context = context;

      // Set defaults to match the defaults on the Notification object.
      notification = new Notification();
      notification.when = System.currentTimeMillis();
      notification.audioStreamType = Notification.STREAM_DEFAULT;

      // noinspection deprecation
      priority = Notification.PRIORITY_DEFAULT;
        people =new ArrayList<>();
    }

    /** Set the first line of text in the platform notification template. */
    public Builder setContentTitle(CharSequence title) {
      // Text longer than 5120 characters is cut by limitLength, as are the content text and
      // ticker.
      contentTitle = limitLength(title);
      return this;
    }

    /**
     * Set the second line of text in the platform notification template.
     */
    public Builder setContentText(CharSequence text) {
      contentText = limitLength(text);
      return this;
    }

    /**
     * Set the PendingIntent to send when the notification is clicked.
     */
    public Builder setContentIntent(PendingIntent intent) {
      contentIntent = intent;
      return this;
    }

    /**
     * Set the PendingIntent to send when the notification is cleared by the
     * user directly from the notification panel.
     */
    public Builder setDeleteIntent(PendingIntent intent) {
      notification.deleteIntent = intent;
      return this;
    }

    /**
     * Set the text that is displayed in the status bar when the notification
     * first arrives.
     */
    public Builder setTicker(CharSequence tickerText) {
      notification.tickerText = limitLength(tickerText);
      return this;
    }

    /** Set the large icon that is shown in the ticker and notification. */
    public Builder setLargeIcon(Bitmap icon) {
      largeIcon = icon;
      return this;
    }

    /**
     * Make this notification automatically dismissed when the user touches it.
     */
    public Builder setAutoCancel(boolean autoCancel) {
      // Sets both the flag on the owned notification and the field that ImplApi19 and newer pass
      // to their helpers.
      setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
      this.autoCancel = autoCancel;
      return this;
    }

    /**
     * Set the default notification options that will be used.
     */
    public Builder setDefaults(int defaults) {
      // Replaces any earlier defaults. A later call without DEFAULT_LIGHTS does not clear the
      // FLAG_SHOW_LIGHTS bit set here.
      notification.defaults = defaults;
      // Default lights also turn on the lights flag.
      if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
      }
      return this;
    }

    /**
     * Set the small icon shown in the status bar.
     */
    public Builder setSmallIcon(int icon) {
      notification.icon = icon;
      return this;
    }

    /**
     * Set the time that the event occurred. Notifications in the panel are
     * sorted by this time.
     */
    public Builder setWhen(long when) {
      notification.when = when;
      return this;
    }

    /**
     * Reads the fields as they are at call time, so setters called afterwards affect only later
     * builds.
     */
    public Notification build() {
      return sImpl.build(this);
    }

    protected static CharSequence limitLength(CharSequence cs) {
      // 5 * 1024 is 5120 characters. A 6000-character string keeps its first 5120; null and
      // shorter values come back unchanged.
      return (cs != null && cs.length() > 5 * 1024) ? cs.subSequence(0, 5 * 1024) : cs;
    }

    /**
     * True ORs the mask into the flags; false clears just those bits with AND NOT. For example,
     * flags 0x11 with mask 0x10 and false become 0x01.
     */
    private void setFlag(int mask, boolean value) {
      if (value) {
        notification.flags |= mask;
      } else {
        notification.flags &= ~mask;
      }
    }
  }

  /**
   * A rich notification style applied to a {@link NotificationCompat.Builder}.
   */
  public static abstract class Style {
    /**
     * title, text and hasSummary are read by addStyle for every style kind and passed first to the
     * StyleHelper call.
     */
    CharSequence title;
    CharSequence text;
    boolean hasSummary = false;
  }

  public static class BigPictureStyle extends Style {
    Bitmap bigPicture;
    Bitmap bigLargeIcon;
    boolean bigLargeIconSet;
  }

  public static class BigTextStyle extends Style {
    CharSequence bigText;
  }

  /**
   * Style for notifications that show a list of lines.
   */
  public static class InboxStyle extends Style {
    /**
     * Starts empty; addStyle passes the list as it stands when build runs.
     */
    ArrayList<CharSequence> lines = new ArrayList<>();
  }

  /**
   * Returns its public icon, title and actionIntent fields through the base class getters.
   * getRemoteInputs and getActions return the same private array.
   */
  public static class Action extends NotificationActionBase {

    @Override protected int getIcon() {
      return icon;
    }

    @Override protected CharSequence getTitle() {
      return title;
    }

    @Override protected PendingIntent getActionIntent() {
      return actionIntent;
    }

    @Override public Bundle getExtras() {
      return extras;
    }

    @Override public NotificationCompat3.NotificationAction[] getRemoteInputs() {
      return getActions();
    }

    private Bundle extras;
    public int icon;
    public CharSequence title;
    public PendingIntent actionIntent;
    private RemoteInput[] actions;

    public static final ActionExtras CREATOR = new PlaceholderCallback();

    public RemoteInput[] getActions() {
      return actions;
    }
  }
}
