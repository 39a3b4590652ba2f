/*
 * Archive entry listener that reads an entry's content as a UTF-8 integer into result[0]. The
 * other callbacks do nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.InputStream;

public class ParseIntCallback implements ArchiveFileListener {
    final BrivoViaClientApplication app;
    final int[] result;

    public ParseIntCallback(BrivoViaClientApplication app, int[] result) {
        this.app = app;
        this.result = result;
    }

    @Override
    public void onEntryLocated(String path, int length, boolean found) {
    }

    @Override
    public void onContent(InputStream inputStream, int size) {
        // Loops because read may return fewer bytes than asked. A stream that ends early stops the
        // loop and leaves the rest of the array zero-filled.
        byte[] content = new byte[size];
        try {
            int read = 0;
            int count = 0;
            while (read < size) {
                count = inputStream.read(content, read, size - read);
                if (count == -1) {
                    break;
                }
                read += count;
            }
            // Line breaks are removed before parsing, e.g. "12\r\n" gives 12. A parse failure is
            // logged and result[0] keeps its previous value.
            result[0] = Integer.parseInt(new String(content, "utf-8").replaceAll("[\r\n]", ""));
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    @Override
    public void onNotFound() {
    }
}
