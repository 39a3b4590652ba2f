package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** Guild notices: the owner publishes one, sees it in the list, edits it; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class GuildNoticeTest {

    private static String content(ApiServer server) {
        List<JSONObject> notices = server.list("guild.notice.Notice");
        return notices.isEmpty() ? null : notices.get(notices.size() - 1).optString("content");
    }

    @Test
    public void ownerPublishesANoticeSeesItListedAndEditsIt() throws Exception {
        ApiServer server = GuildPages.start();

        GuildSubActivity edit = GuildPages.open(2032, null);
        ((EditText) edit.findViewById(R.id.notice_content_input)).setText("Raid at nine");
        ShownControls.tap(edit.findViewById(R.id.notice_submit_btn));
        GuildPages.runRequests();
        assertEquals("Raid at nine", content(server));

        GuildSubActivity list = GuildPages.open(2031, null);
        GuildPages.runRequests();
        ListView notices = (ListView) list.findViewById(R.id.notice_list_view);
        assertEquals(1, notices.getAdapter().getCount());

        // the first row opens the editor on that notice
        notices.performItemClick(null, 0, 0);
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuildSubActivity editor = Robolectric.buildActivity(GuildSubActivity.class, editIntent).setup().get();
        EditText input = (EditText) editor.findViewById(R.id.notice_content_input);
        assertEquals("Raid at nine", input.getText().toString());
        input.setText("Raid at ten");
        ShownControls.tap(editor.findViewById(R.id.notice_submit_btn));
        GuildPages.runRequests();

        assertEquals(1, server.list("guild.notice.Notice").size());
        assertEquals("Raid at ten", content(server));
    }

    @Test
    public void aNoticeWithoutTextIsRefusedBeforeAnythingIsSent() throws Exception {
        ApiServer server = GuildPages.start();
        GuildSubActivity edit = GuildPages.open(2032, null);
        ((EditText) edit.findViewById(R.id.notice_content_input)).setText("   ");
        ShownControls.tap(edit.findViewById(R.id.notice_submit_btn));
        GuildPages.runRequests();

        assertEquals(edit.getString(R.string.notice_empty_toast), GuildPages.toasts.get(GuildPages.toasts.size() - 1));
        assertFalse(server.received.contains("guild.notice.publish"));
    }
}
