package cn.brivovia.guild.biz.management.guildmanager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The privileges the guild server grants decide which manager pages a member may open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivilegeTest {

    @Test
    public void grantedCodesSurviveTheTripThroughAResultBundle() throws Exception {
        Privilege privilege = Privilege.parse(new JSONObject(
                "{\"list\":[{\"privilegeId\":7,\"code\":\"notice\",\"name\":\"Notices\",\"isEnabled\":true}]}"));
        Parcel parcel = Parcel.obtain();
        privilege.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Privilege back = Privilege.CREATOR.createFromParcel(parcel);

        assertTrue(back.hasPrivilege("notice"));
        assertFalse(back.hasPrivilege("member"));
        assertEquals(7L, back.privilegeInfoList.get(0).privilegeId);
    }

    @Test
    public void aReplyWithoutListGrantsNothing() {
        Privilege privilege = Privilege.parse(new JSONObject());
        assertEquals(0, privilege.privilegeInfoList.size());
        assertFalse(privilege.hasPrivilege("notice"));
    }
}
