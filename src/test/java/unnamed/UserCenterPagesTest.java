package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;
import app.velritia.cn.biz.homepage.widget.LocationActivity;
import app.velritia.cn.model.parcel.userhomepage.UserGuest;
import app.velritia.cn.model.parcel.userhomepage.UserPlayGame;

import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Job 6 from the pages: the user-centre header of the my-games page (1052) checks in once a day;
 * the user edits his nickname and sees it on his home page (3001); he likes another user's home
 * page (3000).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterPagesTest {

    /** The user signs in: the app asks for his user-centre info, as after a login. */
    private static ApiServer signIn(int ucid) throws Exception {
        ApiServer server = GuildPages.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", ucid);
        app.getSettings().putString("sid", "sid-" + ucid);
        JsBridgeRouter.requestUserCenterInfo(true, "login");
        GuildPages.runRequests();
        return server;
    }

    /** The page the app opened with this page id, started as the system would. */
    @SuppressWarnings("unchecked")
    private static Activity opened(int pageId) throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getIntExtra("type", 0) == pageId) {
                Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity page = Robolectric.buildActivity(host, intent).setup().get();
                GuildPages.runRequests();
                return page;
            }
        }
        throw new AssertionError("page " + pageId + " was not opened");
    }

    private static MainActivity myGamesTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GuildPages.runRequests();
        main.findViewById(R.id.home_tab_mygame).performClick();
        GuildPages.runRequests();
        return main;
    }

    @Test
    public void checkInOnceADay() throws Exception {
        ApiServer server = signIn(7201);
        MainActivity page = myGamesTab();
        TextView checkIn = (TextView) page.findViewById(R.id.btn_check);
        assertEquals("马上领", checkIn.getText().toString());
        ShownControls.tap(checkIn);
        GuildPages.runRequests();
        assertEquals(10, server.collection("user.basic.User").get("7201").getInt("coin"));
        assertTrue("no reward toast", ShadowToast.getLatestToast() != null);
        // the header now shows today's reward as taken, and a second tap sends nothing
        assertEquals("已领取", checkIn.getText().toString());
        ShownControls.tap(checkIn);
        GuildPages.runRequests();
        assertEquals(1, Collections.frequency(server.received, "user.checkins.checkIn"));
        assertEquals(10, server.collection("user.basic.User").get("7201").getInt("coin"));
    }

    /** From the header the user opens his home page, edits his nickname and sees the new one there. */
    @Test
    public void editedNicknameShowsOnTheHomePage() throws Exception {
        ApiServer server = signIn(7202);
        ShownControls.tap(myGamesTab().findViewById(R.id.iv_user_logo));
        Activity home = opened(3001);
        assertEquals("user7202", ((TextView) home.findViewById(R.id.uc_home_name)).getText().toString());

        home.findViewById(R.id.uc_home_edit).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.uc_edit_nickname)).setText("Kestrel");
        edit.findViewById(R.id.uc_edit_save).performClick();
        GuildPages.runRequests();
        assertTrue(edit.isFinishing());
        assertEquals("Kestrel", server.collection("user.basic.User").get("7202").getString("userName"));

        shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        GuildPages.runRequests();
        assertEquals("Kestrel", ((TextView) home.findViewById(R.id.uc_home_name)).getText().toString());
    }

    /** Another user's home page (opened as a thread's author tap does) takes a like and shows it. */
    @Test
    public void userLikesAnotherUsersHomePage() throws Exception {
        ApiServer server = signIn(7203);
        // a user with an avatar of his own shows his full page (a stranger without one shows a short card)
        server.collection("user.basic.User").put("7204", new JSONObject().put("ucid", 7204).put("userName", "Mira")
                .put("customAvatar", server.getBaseUrl() + "/files/avatar_7204.png"));
        UserPageOpener.openUserPage("7204", 9, null);
        Activity other = opened(3000);
        TextView likeText = (TextView) other.findViewById(R.id.other_home_like_text);
        assertEquals(other.getString(R.string.ng_other_like), likeText.getText().toString());

        View like = other.findViewById(R.id.other_home_like_button);
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        GuildPages.runRequests();
        assertTrue(server.collection("user.home.Like").containsKey("7203:7204"));
        assertEquals(other.getString(R.string.ng_other_homepage_liked), likeText.getText().toString());

        // the liked user sees the visit among his home page's visitors
        BrivoViaClientApplication.getAppInstance().getSettings().putInt("ucid", 7204);
        BrivoViaClientApplication.getAppInstance().getSettings().putString("sid", "sid-7204");
        UserPageOpener.openUserPage("7204", 9, null);
        ListView visitors = (ListView) opened(3001).findViewById(R.id.uc_home_guests);
        assertEquals(1, visitors.getAdapter().getCount());
        assertTrue(((UserGuest) visitors.getAdapter().getItem(0)).userName.equals("user7203"));
    }

    /** The posts row of a user whose ucid passes the int range opens his threads (1072). */
    @Test
    public void postsRowOfAUserWithALongUcidOpensHisThreads() throws Exception {
        ApiServer server = signIn(7206);
        server.collection("user.basic.User").put("3000000007", new JSONObject().put("ucid", 3000000007L).put("userName", "Tor")
                .put("customAvatar", server.getBaseUrl() + "/files/avatar_3000000007.png"));
        server.collection("forum.Thread").put("9951", new JSONObject().put("tid", 9951).put("fid", 831).put("gameId", 0)
                .put("author", 3000000007L).put("subject", "Long road").put("message", "far away").put("dateline", 1700000020L));
        UserPageOpener.openUserPage("3000000007", 9, null);
        Activity other = opened(3000);
        ShownControls.tap(other.findViewById(R.id.other_home_post_layout));
        MyActivityFragment threads = (MyActivityFragment) ((app.velritia.cn.activity.BaseSubActivity) opened(1072)).getCurrentFragment();
        assertEquals("Long road", threads.threads.get(0).title);
    }

    /**
     * The user edits his profile: a blank nickname is refused with the server's word and the page
     * stays; then a new name and gender are saved. Another user opens his page (3000) and sees
     * the name, the gender, his games and his guild.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void editedProfileShowsOnAnotherUsersView() throws Exception {
        ApiServer server = signIn(7211);
        // a fresh process: the friend manager an earlier test's start made holds that test's application
        Field friends = FriendManager.class.getDeclaredField("instance");
        friends.setAccessible(true);
        friends.set(null, null);
        server.collection("user.basic.User").get("7211").put("customAvatar", server.getBaseUrl() + "/files/avatar_7211.png");
        // a game of data.json (its name in base.name)
        server.collection("user.home.Game").put("7211:7701", new JSONObject().put("ucid", 7211).put("gameId", 7701));
        server.put("guild.basic.Guild", new JSONObject().put("guildId", 88).put("ucId", 7300).put("name", "Falcons"));
        server.collection("guild.member.Member").put("88:7211", new JSONObject().put("guildId", 88).put("ucid", 7211));
        UserPageOpener.openUserPage("7211", 9, null);
        Activity home = opened(3001);
        home.findViewById(R.id.uc_home_edit).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();

        ((EditText) edit.findViewById(R.id.uc_edit_nickname)).setText(" ");
        edit.findViewById(R.id.uc_edit_save).performClick();
        GuildPages.runRequests();
        assertEquals("nickname must not be empty", GuildPages.toasts.get(GuildPages.toasts.size() - 1));
        assertTrue(!edit.isFinishing());

        ((EditText) edit.findViewById(R.id.uc_edit_nickname)).setText("Kite");
        edit.findViewById(R.id.uc_edit_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        edit.findViewById(R.id.uc_edit_save).performClick();
        GuildPages.runRequests();
        assertTrue(edit.isFinishing());

        BrivoViaClientApplication.getAppInstance().getSettings().putInt("ucid", 7212);
        BrivoViaClientApplication.getAppInstance().getSettings().putString("sid", "sid-7212");
        UserPageOpener.openUserPage("7211", 9, null);
        Activity other = opened(3000);
        assertEquals("Kite", ((TextView) other.findViewById(R.id.other_home_name_text)).getText().toString());
        assertEquals(R.drawable.female, shadowOf(((ImageView) other.findViewById(R.id.other_home_name_gender)).getDrawable()).getCreatedFromResId());
        ListAdapter games = ((AdapterView<ListAdapter>) other.findViewById(R.id.other_home_game_list)).getAdapter();
        assertEquals(1, games.getCount());
        assertEquals("Starfall Saga", ((UserPlayGame) games.getItem(0)).shortName);
        assertEquals("Falcons", ((TextView) other.findViewById(R.id.other_home_guild_name)).getText().toString());

        // asking him as a friend opens the request page with his name
        other.findViewById(R.id.other_home_add_friend_button).performClick();
        GuildPages.runRequests();
        Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (apply != null && apply.getIntExtra("type", 0) != 3905) {
            apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Bundle applyArgs = apply.getBundleExtra("args");
        applyArgs.setClassLoader(StrangerInfo.class.getClassLoader());
        assertEquals("Kite", ((StrangerInfo) applyArgs.getParcelable("base_info")).name);
    }

    /**
     * From his home page's editor the user holds record, lets go and sends: the voice shows as his entry, and
     * another user finds and plays it on his page.
     */
    @Test
    public void recordedVoiceBecomesTheHomePagesVoice() throws Exception {
        ApiServer server = signIn(7213);
        // the microphone hears a tone, in real time (8 kHz, 16 bit)
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
                    audioData[offsetInBytes + i] = (byte) v;
                    audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
                }
                return sizeInBytes;
            }
        });
        // the user lets the app use the microphone; the device's player finds the clip two seconds long
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        UserPageOpener.openUserPage("7213", 9, null);
        Activity home = opened(3001);
        home.findViewById(R.id.uc_home_edit).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();
        edit.findViewById(R.id.uc_edit_voice_record).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        View record = recorder.findViewById(R.id.voice_record_button);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        for (long end = System.currentTimeMillis() + 5000; !recorder.findViewById(R.id.voice_record_submit).isClickable()
                && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        recorder.findViewById(R.id.voice_record_submit).performClick();
        for (long end = System.currentTimeMillis() + 10000; recorder.isShowing() && System.currentTimeMillis() < end; ) {
            GuildPages.runRequests();
            Thread.sleep(20);
        }
        assertTrue(!recorder.isShowing());
        edit.findViewById(R.id.uc_edit_save).performClick();
        GuildPages.runRequests();
        JSONObject user = server.collection("user.basic.User").get("7213");
        assertTrue(user.optString("voiceUrl"), user.optString("voiceUrl").startsWith(server.getBaseUrl() + "/files/"));
        assertEquals(2, user.optInt("voiceLength"));

        // another user finds the voice on his page (3000, in full for a user with an avatar) and plays it
        user.put("customAvatar", server.getBaseUrl() + "/files/avatar_7213.png");
        BrivoViaClientApplication.getAppInstance().getSettings().putInt("ucid", 7214);
        BrivoViaClientApplication.getAppInstance().getSettings().putString("sid", "sid-7214");
        UserPageOpener.openUserPage("7213", 9, null);
        Activity other = opened(3000);
        View voice = other.findViewById(R.id.other_home_voice_layout);
        TextView voiceText = (TextView) other.findViewById(R.id.other_home_voice_text);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(voice.isShown() && voice.getHeight() > 0);
        assertEquals("Play voice", voiceText.getText().toString());
        voice.performClick();
        for (long end = System.currentTimeMillis() + 20000; !"Playing".contentEquals(voiceText.getText())
                && System.currentTimeMillis() < end; ) {
            GuildPages.runRequests();
            Thread.sleep(20);
        }
        assertEquals("Playing", voiceText.getText().toString());
    }

    /** The device's geocoder: it names the points around Shenzhen. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            if (Math.abs(latitude - 22.54) < 0.5 && Math.abs(longitude - 114.06) < 0.5) {
                Address address = new Address(Locale.CHINA);
                address.setAdminArea("广东");
                address.setLocality("深圳");
                found.add(address);
            }
            return found;
        }
    }

    /** A user without a place on his profile opens his home page: the device's location fills it in. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homePageLocatesTheUser() throws Exception {
        ApiServer server = signIn(7214);
        // a fresh process: the locator the earlier tests' pages started (on their own device) is gone
        Field locator = CityLocator.class.getDeclaredField("instance");
        locator.setAccessible(true);
        locator.set(null, null);
        // the device's last GPS fix is in Shenzhen, and the user lets the app read it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.06);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        UserPageOpener.openUserPage("7214", 9, null);
        Activity home = opened(3001);
        JSONObject user = server.collection("user.basic.User").get("7214");
        for (long end = System.currentTimeMillis() + 10000; !user.has("city") && System.currentTimeMillis() < end; ) {
            GuildPages.runRequests();
            Thread.sleep(20);
        }
        assertEquals("深圳", user.optString("city"));
        GuildPages.runRequests();
        assertEquals("广东深圳", ((TextView) home.findViewById(R.id.uc_home_location)).getText().toString());
    }

    /** The header's U-point entry opens the prepaid page (1080) on the login-bound address the server hands out. */
    @Test
    public void uPointPageLoadsTheUsersAddress() throws Exception {
        ApiServer server = signIn(7205);
        ShownControls.tap(myGamesTab().findViewById(R.id.user_u_point));
        Activity prepaid = opened(1080);
        WebView browser = (WebView) prepaid.findViewById(R.id.webview);
        assertEquals(server.getBaseUrl() + "/upoint/index.html?ucid=7205", shadowOf(browser).getLastLoadedUrl());

        // opened with the device offline, the page shows its no-network panel
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        ShownControls.tap(myGamesTab().findViewById(R.id.user_u_point));
        Activity offline = opened(1080);
        assertEquals(offline.getString(R.string.feed_no_network_content), ((TextView) offline.findViewById(R.id.content_text_params)).getText().toString());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.btn_retry).getVisibility());
    }

    /** The activity centre (1050) shows its main page first and the scoreboard on the third tab. */
    @Test
    public void activityCentreShowsItsTabs() throws Exception {
        signIn(7206);
        JsonUtils.switchToPage("activity", null, null);
        Activity centre = opened(1050);
        ViewGroup pager = (ViewGroup) centre.findViewById(R.id.view_pager);
        assertTrue(shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl().endsWith("/html/activity/main.html"));
        centre.findViewById(R.id.tab_button_2).performClick();
        GuildPages.runRequests();
        String third = shadowOf((WebView) pager.getChildAt(pager.getChildCount() - 1)).getLastLoadedUrl();
        assertTrue(third, third.endsWith("/html/activity/scoreboard.html"));
    }

    /** On profile edit the user picks his province and city on the location page; the home page shows them. */
    @Test
    public void pickedLocationShowsOnTheHomePage() throws Exception {
        ApiServer server = signIn(7207);
        UserPageOpener.openUserPage("7207", 9, null);
        Activity home = opened(3001);
        home.findViewById(R.id.uc_home_edit).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();

        edit.findViewById(R.id.uc_edit_address).performClick();
        Intent pickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        LocationActivity pick = Robolectric.buildActivity(LocationActivity.class, pickIntent).setup().get();
        // the area table is read off the main thread
        ListView provinces = (ListView) pick.findViewById(R.id.location_provinces);
        for (long end = System.currentTimeMillis() + 20000; provinces.getAdapter() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        provinces.performItemClick(null, position(provinces, "广东"), 0);
        ListView cities = (ListView) pick.findViewById(R.id.location_cities);
        cities.performItemClick(null, position(cities, "深圳"), 0);
        assertTrue(pick.isFinishing());

        shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("广东深圳", ((TextView) edit.findViewById(R.id.uc_edit_address)).getText().toString());
        edit.findViewById(R.id.uc_edit_save).performClick();
        GuildPages.runRequests();
        JSONObject user = server.collection("user.basic.User").get("7207");
        assertEquals("深圳", user.getString("city"));
        assertEquals(440300, user.getInt("cityId"));

        shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        GuildPages.runRequests();
        assertEquals("广东深圳", ((TextView) home.findViewById(R.id.uc_home_location)).getText().toString());
    }

    /** Only the gender is changed: going back asks first, and saving from there keeps it. */
    @Test
    public void changedGenderIsSavedWhenLeavingTheEditor() throws Exception {
        ApiServer server = signIn(7209);
        UserPageOpener.openUserPage("7209", 9, null);
        Activity home = opened(3001);
        home.findViewById(R.id.uc_home_edit).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();

        edit.findViewById(R.id.uc_edit_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        edit.findViewById(R.id.uc_edit_back).performClick();
        assertTrue(!edit.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        GuildPages.runRequests();
        assertTrue(edit.isFinishing());
        assertEquals(1, server.collection("user.basic.User").get("7209").getInt("gender"));
    }

    /** The home page's upload button: the editor picks a picture, uploads it, saves; the home page shows it. */
    @Test
    public void uploadedPhotoShowsOnTheHomePage() throws Exception {
        ApiServer server = signIn(7208);
        UserPageOpener.openUserPage("7208", 9, null);
        Activity home = opened(3001);
        home.findViewById(R.id.uc_home_upload_photo).performClick();
        Intent editIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, editIntent).setup().get();

        // the editor asks for a picture at once; the gallery hands one back
        Intent pickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        File picture = new File(edit.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        GuildPages.runRequests();
        edit.findViewById(R.id.uc_edit_save).performClick();
        GuildPages.runRequests();
        assertEquals(1, server.collection("user.basic.User").get("7208").getJSONArray("photos").length());

        shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        GuildPages.runRequests();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.uc_home_photos)).getChildCount());
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CityInfo) list.getAdapter().getItem(i)).getCityName())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
