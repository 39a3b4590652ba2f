/*
 * Reads an archive stream, gzip-wrapped or not, that begins with magic bytes FC 83 and a two-byte
 * version, then holds entries until end of stream. Each entry opens with a two-byte header: a set
 * high bit marks a directory, and the low 15 bits give the UTF-8 name length. File entries then
 * carry a four-byte content length and that many bytes. extract writes every entry under an output
 * directory, while locateFile scans for one name and passes it to a listener. Numbers come through
 * StreamUtils, and name and copy buffers come from a per-thread 4096-byte buffer.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 读取MiniArchiver格式的归档文件，支持gzip压缩
 */
public class ArchiveReader {

    /**
     * mark(2) lets the two peeked bytes be reset, so whichever stream is chosen reads the archive
     * from its first byte. Bad magic escapes as an unchecked exception; I/O errors are only
     * logged.
     */
    public static void extract(InputStream input, File output) {

        DataInputStream dataInput = null;
        try {
            output.mkdirs();
            BufferedInputStream bufferedInput = new BufferedInputStream(input);
            bufferedInput.mark(2);
            int magic = bufferedInput.read();
            int magic2 = bufferedInput.read();
            bufferedInput.reset();
            // gzip data starts with 1F 8B; an empty input reads -1 twice, takes the raw branch and
            // then fails with EOF on the magic.
            if (magic == 0x1f && (magic2 & 0xff) == 0x8b) {
                dataInput = new DataInputStream(new GZIPInputStream(bufferedInput));
            } else {
                dataInput = new DataInputStream(bufferedInput);
            }
            // Check the magic number
            byte byte1 = StreamUtils.readByte(dataInput);
            byte byte2 = StreamUtils.readByte(dataInput);
            if ((byte1 & 0xFF) != 0xFC || (byte2 & 0xFF) != 0x83) {
                throw new RuntimeException("Not a valid archive file created by MiniArchiver");
            }
            // Consuming the version leaves the stream on the first entry header, where
            // extractEntries expects it.
            short version = StreamUtils.readShortBigEndian(dataInput);
            extractEntries(dataInput, output);
        } catch (IOException e) {
            Logger.printStackTrace(e);

        } finally {
            StreamUtils.closeQuietly(dataInput);
        }
    }


    public static void extractEntries(DataInputStream input, File output) throws IOException {
        short temp;
        while ((temp = StreamUtils.readShortOrEof(input)) != -1) { // EOF
            //Check the most significant bit
            boolean isDirectory = (temp & 0x8000) > 0;

            // Example: header 0x8005 is a directory with a 5-byte name; 0x0005 is a file with a
            // 5-byte name.
            if (isDirectory) {
                extractDirectory(input, output, (short) (temp & 0x7FFF));
            } else {
                extractFile(input, output, temp);
            }
        }
    }


    public static void extractDirectory(DataInputStream input, File output, short length) throws IOException {
        byte[] temp = new byte[length];
        int offset = 0;
        while (offset < length) {
            int read = input.read(temp, offset, length - offset);
            if (read < 0) {
                throw new IOException("Unexpected end of archive");
            }
            offset += read;
        }
        String name = new String(temp, "utf-8");
        File dir = resolveEntry(output, name);
        // mkdir creates only the last path element, so a nested directory appears only if its
        // parent already exists; its result is not checked.
        dir.mkdir();
    }


    public static void extractFile(DataInputStream input, File output, short nameLength) throws IOException {

        byte[] temp;
        // Names over 4096 bytes get their own array; shorter ones use the thread's shared buffer.
        if (nameLength > 0x1000) {
            temp = new byte[nameLength];
        } else {
            temp = getBuffer();
        }

        int offset = 0;
        while (offset < nameLength) {
            int read = input.read(temp, offset, nameLength - offset);
            if (read < 0) {
                throw new IOException("Unexpected end of archive");
            }
            offset += read;
        }
        String name = new String(temp, 0, nameLength, "utf-8");
        int length = StreamUtils.readIntBigEndian(input);
        FileOutputStream fileOutput = null;
        try {
            File file = resolveEntry(output, name);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                // File entries create missing parents themselves, so they need no earlier
                // directory entry.
                parent.mkdirs();
            }
            fileOutput = new FileOutputStream(file);
            // The name string was decoded above, so the shared buffer can now be overwritten by
            // content.
            temp = getBuffer();
            offset = 0;
            while (offset < length) {
                // Each read takes at most 4096 bytes and never goes past this entry, leaving the
                // stream on the next header; a length of 0 or below gives an empty file.
                int read = input.read(temp, 0, Math.min(0x1000, length - offset));
                if (read < 0) {
                    throw new IOException("Unexpected end of archive");
                }
                fileOutput.write(temp, 0, read);
                offset += read;
            }
        } finally {
            StreamUtils.closeQuietly(fileOutput);
        }
    }


    /**
     * 将归档条目名解析为output目录下的文件，条目不能位于output目录之外
     */
    private static File resolveEntry(File output, String name) throws IOException {
        File file = new File(output, name);
        String basePath = output.getCanonicalFile().getPath();
        String targetPath = file.getCanonicalFile().getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Canonical paths resolve '..', and the separator-ended prefix stops /a/out2 from matching
        // /a/out. Example: output /a/out with name ../x becomes /a/x and is rejected.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Archive entry is outside of the target directory: " + name);
        }
        return file;
    }


    /**
     * 在input里面寻找文件，当找到文件时，通过listener返回寻找的文件信息，且中断findEntry的执行
     */
    private static boolean findEntry(DataInputStream input, String name, ArchiveFileListener listener) throws IOException {
        boolean hasFound = false;

        // Check the magic number
        byte byte1 = StreamUtils.readByte(input);
        byte byte2 = StreamUtils.readByte(input);
        if ((byte1 & 0xFF) != 0xFC || (byte2 & 0xFF) != 0x83) {
            throw new RuntimeException("Not a valid archive file created by MiniArchiver");
        }
        // Unlike extractEntries, this method reads the magic and version itself.
        short version = StreamUtils.readShortBigEndian(input);
        short temp;
        while ((temp = StreamUtils.readShortOrEof(input)) != -1) { // EOF
            //Check the most significant bit
            boolean isDirectory = (temp & 0x8000) > 0;
            String entryName = null;
            int length = 0;

            if (isDirectory) {
                entryName = readName(input, (short) (temp & 0x7FFF));
            } else {
                entryName = readName(input, temp);
                length = StreamUtils.readIntBigEndian(input);
            }

            // Exact comparison with the full stored name; a directory match keeps length 0, so its
            // content stream is empty.
            if (name.equals(entryName)) {
                //Found entry
                hasFound = true;
                listener.onEntryLocated(name, length, isDirectory);
                // The limited stream reads input directly, so the listener must consume it within
                // onContent, before input is closed.
                listener.onContent(new LimitedInputStream(input, length), length);
                /* 处理完找到的结果之后，当前流没用了，关闭以释放资源 */
                input.close();
                break;
            } else if (!isDirectory) {
                // Skipping the content lands on the next header; directories have no content to
                // skip.
                input.skipBytes(length); //不是寻找的文件，跳过
            }
        }
        return hasFound;
    }


    public static void locateFile(InputStream input, String name, ArchiveFileListener listener) {
        // Checked before any reading. If an IOException occurs it is logged and onNotFound is not
        // called.
        if (listener == null) {
            throw new NullPointerException("OnArchivedFileLocatedListener is null");
        }
        DataInputStream dataInput = null;
        try {
            BufferedInputStream bufferedInput = new BufferedInputStream(input);
            bufferedInput.mark(2);
            int magic = bufferedInput.read();
            int magic2 = bufferedInput.read();
            bufferedInput.reset();
            if (magic == 0x1f && (magic2 & 0xff) == 0x8b) {
                dataInput = new DataInputStream(new GZIPInputStream(bufferedInput));
            } else {
                dataInput = new DataInputStream(bufferedInput);
            }

            if (!findEntry(dataInput, name, listener)) {
                listener.onNotFound();
            }
        } catch (IOException e) {
            Logger.printStackTrace(e);
        } finally {
            StreamUtils.closeQuietly(dataInput);
        }
    }


    private static String readName(InputStream input, short length) throws IOException {

        byte[] temp;
        if (length > 0x1000) {
            temp = new byte[length];
        } else {
            temp = getBuffer();
        }

        int offset = 0;
        while (offset < length) {
            offset += input.read(temp, offset, length - offset);
        }
        // The returned string is a copy, so later reuse of the shared buffer leaves it unchanged.
        return new String(temp, 0, length, "utf-8");
    }


    /**
     * Each thread gets its own buffer on first use; within a thread, a caller must be done with it
     * before the next user overwrites it.
     */
    private static final ThreadLocal<byte[]> bufferHolder = new ThreadLocal<byte[]>();
    public static byte[] getBuffer() {
        byte[] buffer = bufferHolder.get();
        if (buffer == null) {
            bufferHolder.set((buffer = new byte[0x1000]));
        }
        return buffer;
    }
}
