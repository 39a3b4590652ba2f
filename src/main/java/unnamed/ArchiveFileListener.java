/*
 * Callbacks for ArchiveReader.locateFile: either onNotFound, or onEntryLocated followed by
 * onContent for the matching entry.
 */
package unnamed;

import java.io.InputStream;

/**
 * 读取归档包中指定文件的监听接口
 */
public interface ArchiveFileListener {

    void onNotFound();

    void onEntryLocated(String name, int size, boolean isDirectory);


    void onContent(InputStream contentStream, int size);
}
