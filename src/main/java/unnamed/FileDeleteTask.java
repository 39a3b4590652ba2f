/*
 * Runnable that deletes the given file through JsonUtils2.deleteFile, passing true as the second
 * argument.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;

public class FileDeleteTask implements Runnable {
    final BrivoViaClientApplication app;
    final File file;

    public FileDeleteTask(BrivoViaClientApplication app, File file) {
        this.app = app;
        this.file = file;
    }

    @Override
    public void run() {
        JsonUtils2.deleteFile(file, true);
    }
}
