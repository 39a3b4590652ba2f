package unnamed;

import android.app.Activity;
import android.os.Bundle;

import app.velritia.cn.R;

/**
 * Reminds a guild owner who has not set the warehouse password yet, and opens the password page
 * (2046) for the owner's guild on request.
 */
public class PasswordRemind implements CustomDialog.ActionListener, GuildManager.GuildIdCallback {

    public void show(Activity activity) {
        new CustomDialog.Builder(activity)
                .setTitle(activity.getString(R.string.guild_password_remind_title))
                .setMessage(activity.getString(R.string.guild_password_remind_message))
                .setPositiveButton(activity.getString(R.string.guild_password_remind_later))
                .setPositiveDismiss()
                .setNegativeButton(activity.getString(R.string.guild_password_remind_set))
                .setNegativeListener(this)
                .create().show();
    }

    @Override
    public void onAction() {
        GuildManager.getInstance().fetchGuildId(this);
    }

    @Override
    public void onGuildId(long guildId) {
        Bundle bundle = new Bundle();
        bundle.putLong("guildId", guildId);
        Navigator.navigate(2046, bundle);
    }
}
