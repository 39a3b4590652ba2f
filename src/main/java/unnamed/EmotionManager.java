package unnamed;

import android.content.Context;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmotionManager {
    private static EmotionManager instance = null;

    /**
     * The null check is repeated inside the lock, so two threads that both pass the first check
     * still create only one instance.
     */
    public static EmotionManager getInstance() {
        if(instance == null) {
            synchronized (EmotionManager.class) {
                if(instance == null) {
                    instance = new EmotionManager();
                }
            }
        }
        return instance;
    }

    private HashMap<String, EmotionSet> cache = new HashMap<String, EmotionSet>();

    protected EmotionSet getCachedEmotions(String emotion) {
        return cache.get(emotion);
    }

    /**
     * Throws RuntimeException when the type value is missing, not an integer or equal to -1. That
     * also covers an unreadable config, because its type line is then null and
     * Integer.parseInt(null) throws NumberFormatException.
     */
    public EmotionSet loadEmotions(Context context, String emotion) {
        EmotionSet emotions = getCachedEmotions(emotion);
        if(emotions == null) {
            int type = -1;
            Pair<String,List<String>> pair = readEmotionConfig(context,emotion);
            try {
                type = Integer.parseInt(pair.first);
            } catch (NumberFormatException ignored) {
            }
            if(type == -1){
                throw new RuntimeException("emotion type cannot be -1");
            }
            List<String> emotionInfoList = pair.second;
            if(emotionInfoList == null) {
                throw new RuntimeException("can not load emotion from asserts!");
            }
            EmotionEntry[] emotionInfos = new EmotionEntry[emotionInfoList.size()];
            for (int i = 0, emotionInfosLength = emotionInfos.length; i < emotionInfosLength; i++) {
                AssetBitmap info = new AssetBitmap();
                String line = emotionInfoList.get(i);
                // Lines shorter than 3 characters leave a null slot in the array. For the line
                // "ab=c.png" in set "ucgif", the tag is "ab" and the path is "ucgif/c.png".
                if(line.length() >= 3) {
                    int index = line.indexOf("=");
                    info.tag = line.substring(0, index);
                    info.path = emotion + "/" + line.substring(index + 1);
                    info.type = type;
                    emotionInfos[i] = info;
                }
            }
            emotions = new EmotionSet();
            emotions.emotions = emotionInfos;
            emotions.type = type;
            // Only a successful parse is cached, so a call that throws leaves no entry and the
            // next call retries.
            cache.put(emotion,emotions);
        }
        return emotions;
    }

    /**
     * Reads the config as UTF-8 line by line. The type value is the text after the first '=' on a
     * line containing $type$, and a later such line overrides an earlier one. On an IOException
     * the stack trace is printed and whatever was read so far is returned, with null where nothing
     * was set.
     */
    private Pair<String,List<String>> readEmotionConfig(Context context,String emotion) {
        @SuppressWarnings("UnusedAssignment") String typeLine = null;
        @SuppressWarnings("UnusedAssignment") ArrayList<String> emotionInfoList = null;
        // 读取config
        {
            InputStream inputStream = null;
            InputStreamReader streamReader = null;
            BufferedReader reader = null;
            try {
                inputStream = context.getAssets().open(emotion + "/config.ini");
                streamReader = new InputStreamReader(inputStream,"UTF-8");
                reader = new BufferedReader(streamReader);

                // read config
                emotionInfoList = new ArrayList<String>();
                String line;

                while ((line = reader.readLine()) != null) {
                    if(line.contains("$type$")) {
                        int index = line.indexOf("=");
                        typeLine = line.substring(index + 1);
                    } else if(line.length() > 0){
                        emotionInfoList.add(line);
                    } else {
                        Logger.log("read blank line from config!", new Object[0]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes in reverse order of opening; each close ignores its own IOException, so
                // one failure does not skip the rest.
                closeQuietly(reader);
                closeQuietly(streamReader);
                closeQuietly(inputStream);
            }
        }
        return new Pair<String, List<String>>(typeLine, emotionInfoList);
    }

    /**
     * 安静的关闭流
     * @param closeable 需要关闭的流
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 每个表情组的描述，整个表情组为同一类型
     */
    public class EmotionSet {
        /**
         * 表情数组
         */
        public EmotionEntry[] emotions;
        /**
         * 表情类型
         */
        public int type;
    }
}
