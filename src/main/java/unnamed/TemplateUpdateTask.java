/*
 * Handles a template-info result bundle. When the parcelled HtmlTemplateResult asks for an
 * upgrade, it downloads result.url into .latest_template.zip.tmp in the app's private files
 * directory, and TemplateDownloadListener promotes or deletes that file. It then stores the app's
 * last launch time as the template check time.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.other.HtmlTemplateResult;

import java.io.File;
import java.io.OutputStream;

public class TemplateUpdateTask implements Runnable {
    final BrivoViaClientApplication app;
    final Bundle bundle;

    public TemplateUpdateTask(BrivoViaClientApplication app, Bundle bundle) {
        this.app = app;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (bundle == null) {
            return;
        }
        // The class loader must be set before getParcelable so that the bundle can unmarshal
        // HtmlTemplateResult.
        bundle.setClassLoader(HtmlTemplateResult.class.getClassLoader());
        HtmlTemplateResult result = (HtmlTemplateResult) bundle
                .getParcelable(HtmlTemplateRequest.htmlTemplateInfosKey);
        if (result != null) {
            try {
                if (result.upgrade) {
                    // tmpFile names the same file that openFileOutput creates, so the listener
                    // acts on the file being written.
                    File tmpFile = new File(
                            BrivoViaClientApplication.getInstance().getFilesDir()
                                    .getAbsolutePath()
                                    + "/.latest_template.zip.tmp");
                    OutputStream outputStream = BrivoViaClientApplication.getInstance()
                            .openFileOutput(
                                    ".latest_template.zip.tmp",
                                    Activity.MODE_PRIVATE);
                    HttpHelper.downloadToStream(result.url, outputStream, 3,
                            new TemplateDownloadListener(this, tmpFile));
                }
                // Stored whether or not an upgrade was needed; only an exception thrown before
                // this point, such as failing to open the file, skips it.
                app.getPreferences()
                        .edit()
                        .putLong(
                                "pref_template_update_last_check_time",
                                BrivoViaClientApplication.getLastLaunchTime(app)).commit();
            } catch (Exception e) {
                Logger.e(e);
            }

        }
    }
}
