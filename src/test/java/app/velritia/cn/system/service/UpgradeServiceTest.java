package app.velritia.cn.system.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.R;
import app.velritia.cn.activity.SubActivity;
import stubserver.ApiServer;
import unnamed.JsonUtils;
import unnamed.OtherAppSupport;

/**
 * Self-upgrade from the settings hub: the stand-in offers a newer release, the prompt's confirm
 * downloads it, and only an archive of this app signed like the installed one goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

    private static final Signature INSTALLED = new Signature(new byte[] {1, 2, 3, 4});
    private Application app;
    private ApiServer server;
    private final byte[] apk = "an upgrade package".getBytes();

    @Before
    public void offerRelease() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = OtherAppSupport.start();
        server.putFile("client-2.apk", apk);
        server.put("client.basic.Release", new JSONObject().put("versionCode", 2).put("versionName", "2.0")
                .put("description", "Faster downloads").put("uploadTime", "2026-12-01").put("file", "client-2.apk"));
        // the installed app is signed with one certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {INSTALLED};
    }

    /** What the device's package parser reports for the downloaded archive. */
    private void archiveSignedWith(Signature signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(upgradeFile().getAbsolutePath(), archive);
    }

    private File upgradeFile() {
        return new File(JsonUtils.getApksDir(app), "_upgrade.apk");
    }

    /** Settings hub, "check for updates", then the prompt's confirm button. */
    private void checkAndConfirm() throws Exception {
        Intent intent = new Intent(app, SubActivity.class).putExtra("type", 1017).putExtra("args", new Bundle());
        SubActivity settings = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        settings.findViewById(R.id.tv_check_self_version).performClick();
        OtherAppSupport.runUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新") != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), "立即更新").performClick();
        OtherAppSupport.runUntil(() -> OtherAppSupport.started("UpgradeService")
                && shadowOf(OtherAppSupport.services.get(UpgradeService.class.getName()).get()).isStoppedBySelf());
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void offeredUpgradeIsDownloadedAndHandedToTheInstaller() throws Exception {
        archiveSignedWith(INSTALLED);
        checkAndConfirm();
        assertTrue(server.received.contains("client.basic.upgrade"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File downloaded = new File(install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void archiveSignedByAnotherKeyIsDeletedAndNotInstalled() throws Exception {
        archiveSignedWith(new Signature(new byte[] {9, 9}));
        checkAndConfirm();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(upgradeFile().exists());
    }
}
