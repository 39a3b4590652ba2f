/*
 * Runs after a voice upload succeeds. It renames the local file to the path derived from the
 * uploaded url, skipping a file that no longer exists, then calls onProcessed whether or not the
 * rename worked.
 */
package unnamed;

import java.io.File;

class RenameFileTask implements Runnable {
    final UploadMessageCallback parent;

    RenameFileTask(UploadMessageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The path comes from the url set on success.
        final String newFilePath = VoiceFileUtils.getVoiceFilePath(parent.context, parent.contentInfo.url);
        if (parent.file.exists()) {
            parent.file.renameTo(new File(newFilePath));
        }
        if (parent.callback != null) {
            parent.callback.onProcessed();
        }
    }
}
