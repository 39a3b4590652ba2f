/*
 * Process-wide cache that turns an EmotionType's config into an array of ready Emotion instances.
 * On first use, loadEmotionSet reads the prototype's folder through loadConfig and parses the type
 * id and each entry. It stores the result keyed by the prototype's class hash, so each emotion
 * class is read from assets once and later calls return the same set.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.List;

public class EmotionRegistry {
    static private EmotionRegistry instance = null;
    private SparseArray<EmotionSet> cache = new SparseArray<>();

    static public EmotionRegistry getInstance() {
        // Checks again inside the lock, so two threads racing on first access create only one
        // registry.
        if (instance == null) {
            synchronized (EmotionRegistry.class) {
                if (instance == null) {
                    instance = new EmotionRegistry();
                }
            }
        }
        return instance;
    }

    public class EmotionSet {
        public int type;
        public Emotion[] emotions;

        public EmotionSet() {
        }
    }

    protected EmotionSet getCachedSet(int hashcode) {
        return cache.get(hashcode);
    }

    public EmotionSet loadEmotionSet(Context context, EmotionType type) {
        Emotion emotion = type.emotion;
        int hashCode = emotion.getClass().hashCode();

        EmotionSet emotionSet = getCachedSet(hashCode);
        if (emotionSet == null) {
            String folderName = emotion.getFolderName();
            Pair<String, List<String>> pair = emotion.loadConfig(context, folderName);
            int typeId = -1;
            try {
                typeId = Integer.parseInt(pair.first);
            } catch (NumberFormatException ex) {
            }

            // A missing or non-numeric type line leaves -1, because parseInt also throws on null.
            if (typeId == -1) {
                throw new RuntimeException("emotion type cannot be -1");
            }

            List<String> strings = pair.second;
            if (strings == null) {
                throw new RuntimeException("can not load emotion from asserts!");
            }

            Emotion[] emotions = new Emotion[strings.size()];
            for (int i = 0; i < emotions.length; i++) {
                Emotion newEmotion = type.newEmotion();
                String line = strings.get(i);
                // Entries shorter than three characters leave a null slot, which callers skip. For
                // example, "[ok]=ok.png" in folder "im_chat_emotion_default" gives name "[ok]" and
                // path "im_chat_emotion_default/ok.png".
                if (line.length() >= 3) {
                    int index = line.indexOf("=");
                    newEmotion.name = line.substring(0, index);
                    newEmotion.assetPath = folderName + "/" + line.substring(index + 1);
                    newEmotion.emotionType = typeId;
                    emotions[i] = newEmotion;
                }
            }
            emotionSet = new EmotionSet();
            emotionSet.emotions = emotions;
            emotionSet.type = typeId;

            cache.put(hashCode, emotionSet);
        }
        return emotionSet;
    }

}
