package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.app.BrivoViaClientApplication;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.guild.biz.management.speaker.model.TrumpetSelectListInfo;
import stubserver.ApiServer;

/** The owner broadcasts a trumpet message to the groups picked on the target page. */
@RunWith(RobolectricTestRunner.class)
public class GuildTrumpetTest {

    @Test
    public void ownerSendsATrumpetToThePickedGroup() throws Exception {
        ApiServer server = GuildPages.start();
        GuildSubActivity page = GuildPages.open(2004, null);
        GuildPages.runRequests();

        // what the target page (2005) hands back
        TrumpetSelectListInfo group = new TrumpetSelectListInfo();
        group.groupId = 9;
        group.name = "Raiders";
        ArrayList<TrumpetSelectListInfo> targets = new ArrayList<TrumpetSelectListInfo>();
        targets.add(group);
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_SPEAKER_TARGET, targets);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) page.findViewById(R.id.guild_speaker_input)).setText("Gather at the gate");
        ShownControls.tap(page.findViewById(R.id.guild_send_message_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();

        assertEquals(1, server.list("guild.basic.Trumpet").size());
        assertEquals("Gather at the gate", server.list("guild.basic.Trumpet").get(0).optString("content"));
    }
}
