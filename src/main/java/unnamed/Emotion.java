/*
 * Base type for one emotion entry: its name, asset path and numeric type, plus soft references to
 * bitmaps that subclasses fill. loadConfig reads a folder's config.ini from assets line by line. A
 * line containing "$type$" carries the set's type after its first "=", and every other non-blank
 * line is kept as an entry for EmotionRegistry to parse. Subclasses supply the folder and the
 * bitmap loading, and a copy that serves as a fresh instance for each entry.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class Emotion {
    /**
     * 表情名
     */
    public String name;

    /**
     * 表情在asset中的路径
     */
    public String assetPath;

    /**
     * 表情对应的类型代号
     */
    public int emotionType;

    protected SoftReference<Bitmap> cachedBitmap;
    protected SoftReference<Bitmap> scaledBitmap;

    private final boolean ready = true;

    public Emotion() {
    }

    protected Pair<String, List<String>> loadConfig(Context context, String folderName) {
        String type = null;
        ArrayList<String> emotions = null;

        BufferedReader reader = null;
        InputStreamReader isr = null;
        InputStream open = null;
        try {
            String line;
            // When the file cannot be opened, both emotions and type stay null, and
            // EmotionRegistry then rejects the result with an exception.
            open = context.getAssets().open(folderName + "/config.ini");
            isr = new InputStreamReader(open, "UTF-8");
            reader = new BufferedReader(isr);
            emotions = new ArrayList<>();
            while ((line = reader.readLine()) != null) {
                if (line.contains("$type$")) {
                    // For example, "$type$=1" yields "1"; a later type line replaces an earlier
                    // one.
                    type = line.substring(line.indexOf("=") + 1);
                } else {
                    if (line.length() > 0) {
                        emotions.add(line);
                    } else {
                        Log.d(getClass().getSimpleName(), "read blank line from config!");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes from the outermost reader inward; each close ignores its own failure, so the
            // others still run.
            closeQuietly(reader);
            closeQuietly(isr);
            closeQuietly(open);
        }

        return new Pair<>(type, emotions);
    }

    private void closeQuietly(Closeable closable) {
        if (null != closable) {
            try {
                closable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 从Asset中取表情的bitmap并且设置density
     */
    abstract public Bitmap loadBitmap(Context context);

    /**
     * 获取缩放到指定宽高的表情bitmap
     */
    abstract public Bitmap loadScaledBitmap(Context context, int width, int height);

    abstract public String getFolderName();

    abstract public Emotion copy();
}
