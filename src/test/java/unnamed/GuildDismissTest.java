package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.app.BrivoViaClientApplication;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;

/** When the guild is dismissed (or the user quits it) the open guild pages close. */
@RunWith(RobolectricTestRunner.class)
public class GuildDismissTest {

    @Test
    public void guildPagesCloseWhenTheGuildIsDismissed() throws Exception {
        GuildPages.start();
        GuildSubActivity notices = GuildPages.open(2031, null);
        GuildPages.runRequests();
        assertFalse(notices.isFinishing());

        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_DISMISS, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notices.isFinishing());
    }
}
