/*
 * Download callbacks for a template update. onSuccess renames the temp file to
 * .latest_template.zip in the app's files directory, onError deletes it, and progress is ignored.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;

class TemplateDownloadListener implements HttpHelper.DownloadListener2 {
    final TemplateUpdateTask task;
    final File tmpFile;

    TemplateDownloadListener(TemplateUpdateTask task, File tmpFile) {
        this.task = task;
        this.tmpFile = tmpFile;
    }

    @Override
    public void onProgress(long receivedSize, long total) {
    }

    @Override
    public void onSuccess() {
        // onSuccess is called after every byte has been written but before downloadToStream closes
        // the output stream.
        tmpFile.renameTo(new File(BrivoViaClientApplication.getInstance().getFilesDir()
                .getAbsolutePath() + "/.latest_template.zip"));
    }

    @Override
    public void onError(Exception e) {
        tmpFile.delete();
    }
}
