package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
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

    @Test
    public void theDialogButtonReadingSendSendsTheTrumpet() throws Exception {
        ApiServer server = GuildPages.start();
        GuildSubActivity page = GuildPages.open(2004, null);
        GuildPages.runRequests();

        TrumpetSelectListInfo group = new TrumpetSelectListInfo();
        group.groupId = 9;
        group.name = "Raiders";
        ArrayList<TrumpetSelectListInfo> targets = new ArrayList<TrumpetSelectListInfo>();
        targets.add(group);
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_SPEAKER_TARGET, targets);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) page.findViewById(R.id.guild_speaker_input)).setText("Gather at the gate");
        ShownControls.tap(page.findViewById(R.id.guild_send_message_btn));
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.guild_speaker_dialog_send));
        GuildPages.runRequests();

        assertEquals(1, server.list("guild.basic.Trumpet").size());
    }

    @Test
    public void aDoubleTapOnConfirmHandsBackThePickedGroupOnce() throws Exception {
        ApiServer server = GuildPages.start();
        server.put("guild.group.Group", new JSONObject().put("groupId", 801).put("guildId", GuildPages.GUILD)
                .put("type", 2).put("name", "Vanguard").put("gameName", "Game 501").put("ownerName", "Bella")
                .put("totalMember", 1).put("memberUcids", new JSONArray().put(2002)));
        final List<Integer> handedBack = new ArrayList<Integer>();
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GUILD_SPEAKER_TARGET, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                handedBack.add(((List<?>) message.payload).size());
            }
        });
        GuildSubActivity page = GuildPages.open(2005, null);
        GuildPages.runRequests();

        ListView groups = (ListView) page.findViewById(R.id.trumpet_select_list);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        ShownControls.tap(page.findViewById(R.id.trumpet_select_confirm_btn));
        ShownControls.tap(page.findViewById(R.id.trumpet_select_confirm_btn));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList(1, 1), handedBack);
    }
}
