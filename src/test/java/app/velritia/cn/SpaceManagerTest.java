package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.Packet;
import app.velritia.cn.net.service.BrivoViaRequestService;
import app.velritia.cn.receiver.UninstallAutoDeletePacketReceiver;
import stubserver.ApiServer;
import unnamed.BaseFragment2;
import unnamed.BrivoViaDatabase;
import unnamed.PacketDao;
import unnamed.R;
import unnamed.ServiceLocator;

/** Settings -> space manager: its APK tab and data-package tab delete what they find; an uninstall drops the game's packet. */
@RunWith(RobolectricTestRunner.class)
public class SpaceManagerTest {

    /** The first of the app's data package folders (R.array.external_package_locations). */
    private static final File OBB = new File("/sdcard/Android/obb");
    private final File packet = new File(OBB, "sea" + System.nanoTime());

    @After
    public void removePacket() {
        new File(packet, "main.obb").delete();
        packet.delete();
    }

    /** Runs the main thread and the requests sent to the request service until done() holds (or 20 s pass). */
    private static void await(Application app, BooleanSupplier done) throws Exception {
        await(app, done, () -> "not reached");
    }

    /** As await(app, done); a wait that runs out fails with what state() tells. */
    private static void await(Application app, BooleanSupplier done, Supplier<String> state) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
                }
            }
        }
        assertTrue(state.get(), done.getAsBoolean());
    }

    /** A fresh start of the app, as a new process has: no database or data services an earlier test's app bound. */
    private static void start(Application app) throws Exception {
        Field database = BrivoViaDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        Field services = ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        synchronized (ServiceLocator.class) {
            synchronized (BrivoViaDatabase.class) {
                database.set(null, null);
            }
            ((Map<?, ?>) services.get(null)).clear();
        }
        AppLauncher.startStandIns(app);
        // the start's bind answer (the background process connected) lands: until it does, each message the app
        // sends that process holds one of the 5 task threads (an earlier test's app's for good), the cleaner's too
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings page, taps its storage row and opens the page it starts. */
    private static Activity openSpaceManager(Application app) throws Exception {
        start(app);
        BrivoViaClientApplication.getAppInstance().enabled = true;
        Activity settings = Robolectric.buildActivity(SubActivity.class, new Intent(app, SubActivity.class)
                .putExtra("type", 1017).putExtra("args", new Bundle())).setup().get();
        settings.findViewById(R.id.btn_clear_cache).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(1025, next.getIntExtra("type", 0));
        return Robolectric.buildActivity(SubActivity.class, next).setup().visible().get();
    }

    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    /** Confirms the open delete dialog (the delete runs on its negative button). */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
    }

    @Test
    public void apkTabListsADownloadedApkAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a downloaded APK the package parser can read: the app's own resource package
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/sea.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File(app.getPackageResourcePath()).toPath(), apk.toPath());
        Activity page = openSpaceManager(app);
        ListView apks = (ListView) page.findViewById(R.id.apk_list);
        await(app, () -> page.findViewById(R.id.apk_scanning).getVisibility() == View.GONE);
        assertEquals(1, apks.getAdapter().getCount());
        assertEquals("BrivoVia.apk", ((TextView) row(apks, 0).findViewById(R.id.apk_title)).getText().toString());
        apks.performItemClick(row(apks, 0), 0, 0);
        row(apks, 0).findViewById(R.id.apk_delete_btn).performClick();
        confirm();
        assertFalse(apk.exists());
        assertEquals(0, apks.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.apk_empty).getVisibility());
    }

    @Test
    public void dataTabListsAPacketTheServerKnowsAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(packet.mkdirs());
        Files.write(new File(packet, "main.obb").toPath(), new byte[2048]);
        ApiServer.shared().put("game.DataPackage", new JSONObject().put("apkpkgId", 7).put("gameId", 12)
                .put("apkpkgName", "com.sea").put("gameName", "Sea").put("datapkgRootEntries", packet.getName())
                .put("datapkgFileSize", 2048));
        Activity page = openSpaceManager(app);
        ((BaseFragment2) ((SubActivity) page).getCurrentFragment()).onTabClick(1);
        ListView packets = (ListView) page.findViewById(R.id.data_package_list);
        await(app, () -> packets.getAdapter() != null && packets.getAdapter().getCount() == 1);
        await(app, () -> ((TextView) page.findViewById(R.id.package_size_summary)).getText().toString().startsWith("1 data packages, 2"));
        assertEquals(packet.getName(), ((TextView) row(packets, 0).findViewById(R.id.pkg_title)).getText().toString());
        row(packets, 0).findViewById(R.id.delete_datapkg_btn).performClick();
        confirm();
        await(app, () -> packets.getAdapter().getCount() == 0);
        assertFalse(packet.exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_package).getVisibility());
    }

    /** An uninstalled game's packet record goes; its files go too unless the setting keeps them. */
    private void uninstall(boolean autoDelete) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putBoolean("pref_uninstall_auto_delete_pkg", autoDelete).commit();
        assertTrue(packet.mkdirs());
        PacketDao packets = ServiceLocator.get(PacketDao.class);
        // the record the install flow keeps for an extracted data package (ExtractCallback)
        assertTrue("packet record not saved", packets.savePacket(new Packet(7, 12, "com.sea", "Sea", packet.getName(), OBB.getPath(), "", 2048)));
        // Robolectric matches no manifest filter that has a data scheme: deliver as the system would
        new UninstallAutoDeletePacketReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.sea")));
        await(app, () -> packets.findPacketByPkgName("com.sea") == null && (!autoDelete || !packet.exists()), () -> {
            Packet left = packets.findPacketByPkgName("com.sea");
            return "not cleaned: packet record " + (left == null ? "gone" : left.apkpkgId + " " + left.datapkgInstallPath + "/"
                    + left.datapkgRootEntries) + ", files " + (packet.exists() ? java.util.Arrays.toString(packet.list()) : "gone");
        });
        assertEquals(!autoDelete, packet.exists());
    }

    @Test
    public void uninstallDeletesTheGamesPacket() throws Exception {
        uninstall(true);
    }

    @Test
    public void uninstallKeepsThePacketFilesWhenAutoDeleteIsOff() throws Exception {
        uninstall(false);
    }
}
